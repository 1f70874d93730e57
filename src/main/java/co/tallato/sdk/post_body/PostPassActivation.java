package co.tallato.sdk.post_body;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a pass activation: where the rider was when activating.
 */
public class PostPassActivation {

    @SerializedName("latitude")
    private final double latitude;
    @SerializedName("longitude")
    private final double longitude;

    public PostPassActivation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
