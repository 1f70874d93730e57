/*
 * Static helpers: a connectivity check, and conversion between Calendar and the servers' date
 * strings in one fixed pattern.
 */
package co.tallato.sdk.Api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Network state and the servers' date strings ("S" strings, e.g. 2026-12-16T22:40:00+0000).
 */
public final class ApiUtility {

    private static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private ApiUtility() {
    }

    /**
     * False for a null context, a missing ConnectivityManager or no active network. A network that
     * is still connecting also counts as unavailable.
     */
    public static boolean internetIsAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Formats in the device's default time zone rather than the calendar's own. 22:40 UTC on a
     * device set to UTC+1 gives 23:40:00+0100, the same instant.
     */
    public static String getSFromCalendar(Calendar calendar) {
        // Each call builds its own formatter, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. Locale.US keeps ASCII digits whatever the device locale.
        return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).format(calendar.getTime());
    }

    /** Null when the string is null or not a server date. */
    public static Calendar getCalendarFromS(String s) {
        if (s == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(s));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar getCalendarFromApiString(String s) {
        // Gives the same result as getCalendarFromS, including null for null or unparsable input.
        return getCalendarFromS(s);
    }
}
