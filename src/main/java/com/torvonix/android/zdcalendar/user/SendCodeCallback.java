/*
 * Reports a SendCodeTask outcome: a result string, a failure, or a cancellation.
 */
package com.torvonix.android.zdcalendar.user;

public interface SendCodeCallback {
    public void onSuccess(String result);
    
    public void onFailure();
    
    public void onCancelled();
}
