/*
 * Callback contract through which a received SMS verification code is delivered.
 */
package com.torvonix.android.zdcalendar.user;

public interface SmsCodeListener {
    public void onCodeReceived(String code);

}
