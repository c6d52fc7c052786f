/*
 * Checked exception for share failures that can carry an error code.
 */
package com.torvonix.android.common.share;

public final class ShareException extends Exception {

    /**
     * Stays -1 unless the two-argument constructor supplies a code.
     */
    private int errorCode = -1;

    public ShareException() {
    }

    public ShareException(String error, int errorCode) {
        super(error);
        this.errorCode = errorCode;
    }

    public ShareException(String detailMessage) {
        super(detailMessage);
    }
}
