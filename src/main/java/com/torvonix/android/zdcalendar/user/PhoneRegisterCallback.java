/*
 * Listener for a phone registration that SmsAuthManager.registerPhone starts from an intercepted
 * SMS. Cancel and error do nothing. On success the manager announces the registration, and the
 * phone number is saved as the last account.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class PhoneRegisterCallback implements VerifyAuthCodeTask.VerifyResultListener {
	final SmsAuthManager manager;
	final String phone;
	PhoneRegisterCallback(SmsAuthManager manager, String phone){
	    this.manager = manager;
	    this.phone = phone;
	  }

	  public final void onCancel()
	  {
	  }

	  public final void onError(int errorCode)
	  {
	  }

	  public final void onSuccess(UserInfo userInfo)
	  {
	    this.manager.onPhoneRegistered();
	    GlobalPrefs.setLastZDAccount(this.manager.context, this.phone);
	  }
}
