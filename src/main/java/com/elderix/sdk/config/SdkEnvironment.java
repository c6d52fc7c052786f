/*
 * Fixes the build environment as one constant and derives the develop flag, DDAD flag, region and
 * path suffix from it, so changing that constant switches all of them. A packed numeric version
 * code sits alongside.
 */
package com.elderix.sdk.config;

public final class SdkEnvironment
{
    public enum Region { CN, GLOBAL }

    public enum Environment2
    {
        CN_DEVELOP,
        CN_PRODUCTION,
        GLOBAL_DEVELOP,
        GLOBAL_PRODUCTION,
        DDAD_DEVELOP,
        DDAD_PRODUCTION,
    }

    // Indexed by Environment2 ordinal.
    private static String pathSuffixes[] = {
            "/CrystalExpressCN",
            "/CrystalExpressCN",
            "/CrystalExpressGlobal",
            "/CrystalExpressGlobal",
            "/CrystalExpress",
            "/CrystalExpress",
    };

    public static final Environment2 environment = Environment2.CN_PRODUCTION;
    public static final boolean isDevelop = (environment == Environment2.CN_DEVELOP)
            || (environment == Environment2.GLOBAL_DEVELOP)
            || (environment == Environment2.DDAD_DEVELOP);
    public static final boolean isDdad = (environment == Environment2.DDAD_PRODUCTION)
            || (environment == Environment2.DDAD_DEVELOP);
    /**
     * Region is read from the constant's name. Only CN_ names map to CN, so both DDAD environments
     * count as GLOBAL.
     */
    public static final Region region = environment.toString().toUpperCase().startsWith("CN_")
            ? Region.CN : Region.GLOBAL;
    /**
     * CN_PRODUCTION gives "/CrystalExpressCN".
     */
    public static final String pathSuffix = pathSuffixes[environment.ordinal()];

    public static final int[] versionParts = new int[] {2, 5, 0, 0};
    public static final String apiName = "I2WAPI";
    /**
     * 2,5,0,0 packs to 20000000+50000 = 20050000. Fields stay distinct only if parts 2 and 3 are
     * below 100 and part 1 is below 1000.
     */
    public static final int versionCode =
            versionParts[0] * 10000000
            + versionParts[1] * 10000
            + versionParts[2] * 100
            + versionParts[3];
}
