package com.torvonix.android.zdcalendar.live;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands a page's zdclock:// link to the screen of this app that handles it and answers the page:
 * when the link names a "callback", the result carries the JavaScript call (js_callback) that
 * tells the page whether the link was handled, with the request's verification token.
 */
public class UriHandlerProxyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		boolean handled = false;
		if (uri != null) {
			Intent target = new Intent(Intent.ACTION_VIEW, uri);
			target.setPackage(getPackageName());
			if (getIntent().getExtras() != null) {
				target.putExtras(getIntent().getExtras());
			}
			try {
				startActivity(target);
				handled = true;
			} catch (ActivityNotFoundException e) {
				// no screen of this app handles the link
			}
		}
		Intent result = new Intent();
		String callback = uri != null && uri.isHierarchical() ? uri.getQueryParameter("callback") : null;
		if (callback != null) {
			result.putExtra("js_callback", "javascript:" + callback + "(" + handled + ",'"
					+ getIntent().getStringExtra("verification") + "')");
		}
		setResult(handled ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}
}
