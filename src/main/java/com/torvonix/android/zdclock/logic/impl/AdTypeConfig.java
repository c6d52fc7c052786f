/*
 * Lazily builds one process-wide configuration object tied to the application context, holding the
 * category DAO, the app preferences and a list of AdType entries. The two static id lists are
 * fixed at class load and can be read without an instance. The constructor is private, so every
 * instance comes from getInstance, which passes only the application context onward.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.torvonix.android.zdclock.database.CategoryDao;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.model.clock.AdType;
import com.torvonix.android.zdclock.prefs.AppPreferences;

public class AdTypeConfig {

    private CategoryDao store;
    private AppPreferences preferences;
    private Context context;
    public static final List<Integer> basicTypeIds = Arrays.asList(
            4, 6, 5);
    /**
     * Holds the same three ids as basicTypeIds, in the same order, followed by two further ids;
     * Arrays.asList gives a fixed-size list, so add or remove throws.
     */
    public static final List<Integer> extendedTypeIds = Arrays.asList(
            4, 6, 5,
            2476, 2454);
    private List<AdType> adverts = new ArrayList<AdType>();
    /**
     * volatile makes a fully built instance visible to threads that skip the synchronized block in
     * getInstance.
     */
    private static volatile AdTypeConfig instance;

    private AdTypeConfig(Context context) {
        this.context = context;
        this.store = DaoFactory.getCategoryDao(context);
        this.preferences = AppPreferences.getInstance(context);
    }

    /**
     * Double-checked locking: the first null test avoids locking once the instance exists, and the
     * second, inside the lock, stops two threads that both saw null from each building one.
     */
    public static AdTypeConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdTypeConfig.class) {
                if (instance == null) {
                    instance = new AdTypeConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }
}
