/*
 * Chooses the ad-configuration base URL for the environment fixed in SdkEnvironment, and repeats
 * that class's region, DDAD and develop flags as its own static fields.
 */
package com.elderix.sdk.config;

public final class AdConfigUrls {

    public static final SdkEnvironment.Region region = SdkEnvironment.region;
    public static final boolean isDdad = SdkEnvironment.isDdad;
    /**
     * Not final, so it can be reassigned, but adConfigUrl is fixed once and does not follow it.
     */
    public static boolean developMode = SdkEnvironment.isDevelop;
    public static final SdkEnvironment.Environment2 environment = SdkEnvironment.environment;
    // Indexed by SdkEnvironment.Environment2 ordinal.
    private static String[] adConfigUrls = new String[] {
            "http://s3.cn-north-1.amazonaws.com.cn/ce-dev/cdn/adcfg",
            "http://cn-prod.ads.example/cdn/adcfg",
            "http://s3-ap-northeast-1.amazonaws.com/ce-global-metadata-dev/cdn/adcfg",
            "http://global-prod.ads.example/cdn/adcfg",
            "http://dev-metadata.ads.example/adcfg",
            "http://prod-metadata.ads.example/adcfg",
    };

    public static final String apiName ="I2WAPI";
    /**
     * CN_PRODUCTION has ordinal 1, so the second array entry is used. The array order must match
     * the enum declaration order.
     */
    public static final String adConfigUrl =
            String.format("%s", adConfigUrls[environment.ordinal()]);
}
