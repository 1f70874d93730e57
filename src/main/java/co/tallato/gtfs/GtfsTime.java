package co.tallato.gtfs;

import java.util.Locale;

/**
 * GTFS times of day: "H:MM:SS" counted from noon minus 12 h of the service day, so a trip after
 * midnight reads "24:10:00" or later.
 */
public final class GtfsTime {

    private GtfsTime() {
    }

    /**
     * Seconds since the start of the service day, or -1 when the text is not a GTFS time.
     */
    public static int toSeconds(String time) {
        if (time == null) return -1;
        String[] parts = time.trim().split(":");
        if (parts.length != 3) return -1;
        try {
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            int seconds = Integer.parseInt(parts[2]);
            if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds > 59) return -1;
            return hours * 3600 + minutes * 60 + seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The clock time shown to riders, 12-hour with AM/PM: "12:30:00" is 12:30 PM, "24:10:00" is
     * 12:10 AM of the next day. Text that is not a GTFS time is returned as it is.
     */
    public static String toDisplay(String time) {
        int seconds = toSeconds(time);
        if (seconds < 0) return time;
        int hourOfDay = (seconds / 3600) % 24;
        int minute = (seconds / 60) % 60;
        int hour12 = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        return String.format(Locale.US, "%d:%02d %s", hour12, minute, hourOfDay < 12 ? "AM" : "PM");
    }
}
