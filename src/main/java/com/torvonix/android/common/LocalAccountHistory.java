package com.torvonix.android.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

/**
 * The device's own accounts: the Google account offered as the login name, and whether the
 * market (which needs one) can be opened.
 */
public final class LocalAccountHistory {

    private static final String GOOGLE = "com.google";

    private LocalAccountHistory() {
    }

    private static Account[] accounts(Context context) {
        try {
            return AccountManager.get(context).getAccountsByType(GOOGLE);
        } catch (SecurityException e) {
            return new Account[0];
        }
    }

    public static boolean hasAccount(Context context) {
        return accounts(context).length > 0;
    }

    /** The first Google account's name, or null. */
    public static String getAccount(Context context) {
        Account[] accounts = accounts(context);
        return accounts.length > 0 ? accounts[0].name : null;
    }

    /** The first Google account's name, or "" to leave an input empty. */
    public static String getLocalAccount(Context context) {
        String account = getAccount(context);
        return account == null ? "" : account;
    }

    public static boolean canOpenMarket(Activity activity) {
        return hasAccount(activity);
    }
}
