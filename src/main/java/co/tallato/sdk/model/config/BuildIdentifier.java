package co.tallato.sdk.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * A service this build reports to (the "build_identifiers" list of the organisation config).
 */
public class BuildIdentifier {

    @SerializedName("service")
    private String service;

    public String getService() {
        return service;
    }
}
