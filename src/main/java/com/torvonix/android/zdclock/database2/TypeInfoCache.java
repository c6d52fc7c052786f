/*
 * Builds and memoizes a Progress description for each numeric type. getProfile first checks a
 * static map of soft references, and only on a miss creates a new Progress. That object gets a
 * label chosen by type, reset counters, a status, and a count taken from a fixed type-to-count
 * table. The cache and table are static and shared by every instance. The cached object itself is
 * returned, so changes one caller makes are seen by later callers until the reference is cleared.
 */
package com.torvonix.android.zdclock.database2;

import android.content.Context;

import com.torvonix.android.zdclock.database.ProfileProvider;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.model.Progress;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TypeInfoCache implements ProfileProvider {
    /**
     * Soft references let the garbage collector drop entries under memory pressure; getProfile
     * then rebuilds an entry on its next request.
     */
    private static final Map<Integer, SoftReference<Progress>> cache =
            new LinkedHashMap<Integer, SoftReference<Progress>>();

    /**
     * Holds a fixed count per type, read by getProfile; a type without an entry gets -1. Several
     * types share a value, for example types 1 and 2 both give 1.
     */
    private static final Map<Integer, Integer> resIdByType =
            new LinkedHashMap<Integer, Integer>();
    static {
        resIdByType.put(11, 19);
        resIdByType.put(22, 22);
        resIdByType.put(2, 1);
        resIdByType.put(1, 1);
        resIdByType.put(13, 20);
        resIdByType.put(28, 4);
        resIdByType.put(26, 15);
        resIdByType.put(6, 3);
        resIdByType.put(0, 18);
        resIdByType.put(7, 13);
        resIdByType.put(5, 3);
        resIdByType.put(14, 4);
        resIdByType.put(16, 21);
        resIdByType.put(17, 16);
        resIdByType.put(4, 2);
        resIdByType.put(10, 3);
        resIdByType.put(1002, 12);
        resIdByType.put(8, 14);
        resIdByType.put(3, 2);
        resIdByType.put(9, 3);
        resIdByType.put(1001, 8);
        resIdByType.put(20, 6);
        resIdByType.put(19, 5);
        resIdByType.put(21, 7);
        resIdByType.put(23, 11);
        resIdByType.put(25, 10);
        resIdByType.put(27, 17);
        resIdByType.put(24, 9);
        resIdByType.put(29, 23);
    }

    /**
     * Used only to resolve label strings. Because the cache is static, a Progress built with one
     * instance's context is also returned to other instances.
     */
    private Context context;

    public TypeInfoCache(Context context) {
        this.context = context;
    }

    @Override
    public final Progress getProfile(int type) {
        // try get from cache firstly
        final SoftReference<Progress> ref = cache.get(type);
        Progress result = null;
        // A cleared soft reference yields null, which falls through to rebuilding rather than
        // returning null.
        if (ref != null) {
            result = ref.get();
            if (result != null) {
                return result;
            }
        }

        // or create one
        result = new Progress(type);
        int labelRes;
        // status stays 0 for every type except 22, which sets it to 1.
        int status = 0;
        switch (type) {
            case 1:
                labelRes = AppConstants.StringRes.LABEL_TYPE_1;
                break;
            case 2:
                labelRes = AppConstants.StringRes.LABEL_TYPE_2;
                break;
            case 3:
                labelRes = AppConstants.StringRes.LABEL_TYPE_3;
                break;
            case 4:
                labelRes = AppConstants.StringRes.LABEL_TYPE_4;
                break;
            case 5:
                labelRes = AppConstants.StringRes.LABEL_TYPE_5;
                break;
            case 6:
                labelRes = AppConstants.StringRes.LABEL_TYPE_6;
                break;
            case 7:
                labelRes = AppConstants.StringRes.LABEL_TYPE_7;
                break;
            case 8:
                labelRes = AppConstants.StringRes.LABEL_TYPE_8;
                break;
            case 9:
                labelRes = AppConstants.StringRes.LABEL_TYPE_9;
                break;
            case 10:
                labelRes = AppConstants.StringRes.LABEL_TYPE_10;
                break;
            case 11:
                labelRes = AppConstants.StringRes.LABEL_TYPE_11;
                break;
            case 13:
                labelRes = AppConstants.StringRes.LABEL_TYPE_13;
                break;
            case 14:
                labelRes = AppConstants.StringRes.LABEL_TYPE_14;
                break;
            case 16:
                labelRes = AppConstants.StringRes.LABEL_TYPE_16;
                break;
            case 17:
                labelRes = AppConstants.StringRes.LABEL_TYPE_17;
                break;
            case 19:
                labelRes = AppConstants.StringRes.LABEL_TYPE_19;
                break;
            case 20:
                labelRes = AppConstants.StringRes.LABEL_TYPE_20;
                break;
            case 21:
                labelRes = AppConstants.StringRes.LABEL_TYPE_21;
                break;
            case 22:
                labelRes = AppConstants.StringRes.LABEL_TYPE_22;
                status = 1;
                break;
            case 23:
                labelRes = AppConstants.StringRes.LABEL_TYPE_23;
                break;
            case 24:
                labelRes = AppConstants.StringRes.LABEL_TYPE_24;
                break;
            case 25:
                labelRes = AppConstants.StringRes.LABEL_TYPE_25;
                break;
            case 26:
                labelRes = AppConstants.StringRes.LABEL_TYPE_26;
                break;
            case 27:
                labelRes = AppConstants.StringRes.LABEL_TYPE_27;
                break;
            case 28:
                labelRes = AppConstants.StringRes.LABEL_TYPE_28;
                break;
            case 29:
                labelRes = AppConstants.StringRes.LABEL_TYPE_29;
                break;
            case 30:
                labelRes = AppConstants.StringRes.LABEL_TYPE_30;
                break;
            case 1001:
                labelRes = AppConstants.StringRes.LABEL_TYPE_1001;
                break;
            case 1002:
                labelRes = AppConstants.StringRes.LABEL_TYPE_1002;
                break;
            // Types with no case, such as 12 or 15, get the default label. Type 30 has a label but
            // no entry in resIdByType.
            default:
                labelRes = AppConstants.StringRes.LABEL_DEFAULT;
                break;
        }
        // A label is set only for a positive resource id; otherwise the Progress keeps whatever
        // label its constructor gave it.
        if (labelRes > 0) {
            result.setLabel(context.getString(labelRes));
        }
        result.resetFailures();
        result.resetPending();
        result.setStatus(status);
        // For example, type 11 gets count 19, while type 30, absent from the table, gets -1.
        Integer count =  resIdByType.get(type);
        if (count == null) {
            count = -1;
        }
        result.setCount(count);

        // add to cache
        cache.put(type, new SoftReference<Progress>(result));

        return result;
    }
}
