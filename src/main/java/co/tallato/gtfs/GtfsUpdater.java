package co.tallato.gtfs;

import android.content.Context;

/**
 * Starts the check of the organisation's GTFS feed; GtfsUpdater_new does the work. A feed url is
 * needed, so without one nothing is checked.
 */
public final class GtfsUpdater {

    private GtfsUpdater() {
    }

    public static void update(Context context, String feedUrl) {
        if (feedUrl == null || feedUrl.isEmpty()) return;
        GtfsUpdater_new.getInstance(context.getApplicationContext(), feedUrl).update();
    }
}
