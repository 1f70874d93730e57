package co.tallato.sdk.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Origin and destination of an order item, each named per language code.
 */
public class Itinerary {
    public Stop origin;
    public Stop destination;

    public static class Stop {
        @SerializedName("long_name")
        public Map<String, String> longName;
        @SerializedName("short_name")
        public Map<String, String> shortName;
    }
}
