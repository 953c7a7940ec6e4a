package com.huawei.hms.ml.grs;

/**
 * Stand-in for the route service's region look-up: no region is known, so callers use the
 * default URL list.
 */
public final class GrsRegionUtils {
    private GrsRegionUtils() {
    }

    public static String getGrsCountryCode() {
        return null;
    }
}
