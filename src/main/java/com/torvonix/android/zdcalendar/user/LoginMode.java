/*
 * Holds the int codes for login (1) and registration (2).
 */
package com.torvonix.android.zdcalendar.user;

final class LoginMode {
    public static final int LOGIN = 1;
    public static final int REGISTER = 2;

    private static final int[] modes = new int[] { LOGIN, REGISTER };

    protected LoginMode() {}
}
