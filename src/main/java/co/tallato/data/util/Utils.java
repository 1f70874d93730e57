package co.tallato.data.util;

import co.tallato.sdk.Api.ApiUtility;

import java.util.Calendar;

/**
 * Helpers for values as the server sends them.
 */
public final class Utils {

    private Utils() {
    }

    /** @return the server date as a calendar, or null when absent or not a server date */
    public static Calendar convertToCalendarFormServer(String serverDate) {
        return ApiUtility.getCalendarFromS(serverDate);
    }
}
