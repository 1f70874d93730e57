package co.tallato.sdk;

import java.util.TimeZone;

/**
 * Small helpers of the SDK.
 */
public final class Utils {

    private Utils() {
    }

    /** The device's time zone as written after a time, e.g. "EST". */
    public static String getLocalTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        return zone.getDisplayName(zone.inDaylightTime(new java.util.Date()), TimeZone.SHORT);
    }
}
