/*
 * Callback contract for a phone-binding request: success, an error code, or cancellation.
 */
package com.torvonix.android.zdcalendar.user;

public interface PhoneBindListener {
    void onSucceed();

    void onError(int errorCode);

    void onCancelled();
}
