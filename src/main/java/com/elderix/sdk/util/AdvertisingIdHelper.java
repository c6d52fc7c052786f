/*
 * Fetches an advertising identifier and a limit-ad-tracking flag entirely through reflection, so
 * the calling code needs no compile-time reference to the classes it looks up.
 * fetchAdvertisingInfo first checks availability with isPlayServicesAvailable, then invokes a
 * static lookup method and reads the returned object through extractAdvertisingId and
 * readLimitAdTracking. It packs both values into an immutable AdvertisingInfo. Missing services or
 * classes yield null, while other reflective failures are rethrown unchecked through sneakyThrow.
 */
package com.elderix.sdk.util;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Method;

public final class AdvertisingIdHelper {

    /**
     * Immutable pair of the id and the flag; the id may be null when the reflective getId call
     * fails.
     */
    public static final class AdvertisingInfo {

        private final String id;

        private final boolean limitAdTracking;

        public AdvertisingInfo(final String id, final boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        /**
         * Gets the id google advertising id associated with the Google Play device.
         */
        public final String getId() {
            return this.id;
        }

        /**
         * Gets whether the user has limit ad tracking enabled.
         */
        public final boolean isLimitAdTracking() {
            return this.limitAdTracking;
        }
    }

    /**
     * Must run off the main thread and with a non-null context, else it throws
     * IllegalStateException. It returns null when services are unavailable, the class is missing
     * or the lookup returns null.
     */
    public static AdvertisingInfo fetchAdvertisingInfo(Context context) {
        AdvertisingInfo advertisingInfo = null;

        // The thread check comes first, so a null context passed on the main thread still reports
        // the thread error.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        if (context == null) {
            throw new IllegalStateException("The context can not null");
        }

        try {
            if (!isPlayServicesAvailable(context)) {
                Logger.w("The App can not use Goole Play Services");
                return advertisingInfo;
            }

            String googleAdId = null;
            boolean isLimitAdTrackingEnabled = false;

            try {
                Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.a.a");
                Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
                // Invoked with a null receiver, so the looked-up method must be static; an
                // exception thrown inside it arrives wrapped in InvocationTargetException.
                Object advertisingInfoObj = getAdvertisingIdInfoMethod.invoke(null, context);

                if (advertisingInfoObj != null) {
                    googleAdId = extractAdvertisingId(advertisingInfoObj);
                    isLimitAdTrackingEnabled = readLimitAdTracking(advertisingInfoObj);
                } else {
                    return advertisingInfo;
                }
            } catch (ClassNotFoundException e) {
                Logger.w("Can not found Goole Play Services class : com.google.android.gms.ads.identifier.AdvertisingIdClient");
                return advertisingInfo;
            } catch (Exception e) {
                throw e;
            }

            advertisingInfo = new AdvertisingInfo(googleAdId, isLimitAdTrackingEnabled);
        } catch (final Exception e) {
            // sneakyThrow always throws, so the throw keyword here only satisfies the compiler;
            // the original checked exception reaches the caller unwrapped.
            throw sneakyThrow(e);
        }

        return advertisingInfo;
    }

    /**
     * Any reflective failure, including a result that is not a String, is swallowed and gives
     * null.
     */
    private static String extractAdvertisingId(final Object info) {
        String googleAdId = null;
        try {
            Class<?> infoClass = info.getClass();
            Method getIdMethod = infoClass.getMethod("getId");
            googleAdId = (String)getIdMethod.invoke(info);
        } catch (final Exception e) {
        }

        return googleAdId;
    }

    /**
     * Reports false on any failure, including a missing class or a non-Integer result, so
     * fetchAdvertisingInfo treats those cases as unavailable.
     */
    private static boolean isPlayServicesAvailable(final Context context) {
        boolean isAvailable = false;

        try {
            Class<?> apiAvailabilityClass = Class.forName("com.google.android.gms.common.a");
            Method isPlayServicesAvailableMethod = apiAvailabilityClass.getMethod("isGooglePlayServicesAvailable", Context.class);
            Object isPlayServicesAvailableResult = isPlayServicesAvailableMethod.invoke(null, context);

            // 0 is the Play Services success code
            if (isPlayServicesAvailableResult != null && (Integer)isPlayServicesAvailableResult == 0) {
                isAvailable = true;
            }
        } catch (final Exception e) {
        }

        return isAvailable;
    }

    /**
     * Defaults to false when the method is missing, fails or returns null.
     */
    private static boolean readLimitAdTracking(Object advertisingInfo) {
        boolean isLimitAdTrackingEnabled = false;
        try {
            Class<?> infoClass = advertisingInfo.getClass();
            Method isLimitAdTrackingEnabledMethod = infoClass.getMethod("isLimitAdTrackingEnabled");
            Boolean isLimitAdTrackingEnabledResult = (Boolean)isLimitAdTrackingEnabledMethod.invoke(advertisingInfo);

            if (isLimitAdTrackingEnabledResult != null) {
                isLimitAdTrackingEnabled = isLimitAdTrackingEnabledResult;
            }
        } catch (final Exception e) {
        }

        return isLimitAdTrackingEnabled;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
