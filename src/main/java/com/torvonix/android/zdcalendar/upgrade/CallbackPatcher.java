package com.torvonix.android.zdcalendar.upgrade;

/**
 * Base patcher that keeps the callback it is given.
 */
public abstract class CallbackPatcher extends BasePatcher {

    private PatchCallback callback;

    /**
     * Final, so subclasses cannot change how the callback is stored.
     */
    @Override
    public final void setCallback(PatchCallback callback) {
        this.callback = callback;
    }
}
