/*
 * Submits the login or register form when the Enter key is released on the account or password
 * field. Other keys, other actions and other views return false so normal handling continues.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.KeyEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class EnterKeyListener2 implements View.OnKeyListener {
	final RegisterOrLoginFragment2 fragment;
	
	EnterKeyListener2(RegisterOrLoginFragment2 fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Enter key released
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
			// Returning true only for these two ids consumes the Enter release, so the field gets
			// no extra newline or focus move.
			switch (view.getId()) {
			case R.id.account:
			case R.id.password:
				RegisterOrLoginFragment2.submit(fragment);
				return true;
			}
		}
		return false;
	}
}
