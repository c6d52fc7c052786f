/*
 * Hosts the share dialog: it builds the list of share targets and hands it, with the launching
 * intent's extras, to ShareDialogFragment inside R.id.container. The first three targets are
 * fixed, and the fourth depends on the device's default country. The lifecycle callbacks report
 * pauses, resumes and sessions to the analytics helpers.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.dialog.ShareDialogFragment;
import com.torvonix.android.zdcalendar.dialog.ShareDialogFragment.ShareItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: the share fragment is added again below, from the intent.
        super.onCreate(null);

        setContentView(R.layout.share_activity);
    
        Intent intent = getIntent();
    
        // Without an intent there is nothing to share, so the activity reports cancellation and
        // closes.
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Bundle extras = intent.getExtras();
            List<ShareItem> shareItems = new ArrayList<ShareItem>();

            // Targets reach the fragment in this order. The first two pass true and the last two
            // false as the final argument, and ShareIntent passes 0 where the others pass a string
            // resource.
            shareItems.add(new ShareItem("Weixin", R.string.weixin_circle, R.drawable.share_btn_weixin_selector, 0, true));
            shareItems.add(new ShareItem("ShareIntent", 0, R.drawable.share_btn_more_selector, 0, true));
            shareItems.add(new ShareItem("SinaWeibo", R.string.sina_weibo, R.drawable.sina_weibo_dimmed, R.drawable.sina_weibo_lighted, false));

            // A default locale with country CN gets Tencent Weibo as the fourth target; every
            // other country gets Facebook.
            if ("CN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                shareItems.add(new ShareItem("TencentWeibo", R.string.tencent_weibo, R.drawable.tencent_weibo_dimmed, R.drawable.tencent_weibo_lighted, false));
            } else {
                shareItems.add(new ShareItem("Facebook", R.string.facebook, R.drawable.facebook_dimmed, R.drawable.facebook_lighted, false));
            }

            ShareDialogFragment fragment = ShareDialogFragment.newInstance(extras, shareItems);
    
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            // The fragment is built from this intent's extras on every creation.
            transaction.commit();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onResume(this);
    }
    
    @Override
    protected void onStart() {
        // The Flurry session opened here is closed in onStop.
        super.onStart();
        FlurryReporter.initFlurry(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }
}
