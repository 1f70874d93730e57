package co.tallato.gtfs;

import java.util.HashMap;

/**
 * An agency's feed_info.txt as field name to value, and the feed version it announces.
 */
public class AgencyFeedObject {

    public final HashMap<String, String> feedInfo = new HashMap<>();
    private double mDoubleAvailableVersion;

    /**
     * Reads feed_version, with CSV quotes removed, as a number. A missing or non-numeric version
     * stays 0, which is never newer than an installed feed.
     */
    public void init() {
        String version = feedInfo.get("feed_version");
        mDoubleAvailableVersion = 0;
        if (version == null) return;
        try {
            mDoubleAvailableVersion = Double.parseDouble(version.replace("\"", "").trim());
        } catch (NumberFormatException e) {
            mDoubleAvailableVersion = 0;
        }
    }

    public double getmDoubleAvailableVersion() {
        return mDoubleAvailableVersion;
    }
}
