/*
 * Gson fills this read-only view of the organisation block, binding each private field to its JSON
 * key and exposing it only through a getter; child organisations reuse the same class, so the
 * block nests as deep as the JSON does.
 */
package co.tallato.sdk.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The organisation the app is configured for (the "organization" block of the organisation config).
 */
public class Organization {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("name")
    private String name;

    @SerializedName("connect_app")
    private boolean connectApp;

    @SerializedName("child_organizations")
    private List<Organization> childOrganizations;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean isConnectApp() {
        return connectApp;
    }

    /**
     * Null when the JSON has no child_organizations key, so check before iterating.
     */
    public List<Organization> getChildOrganizations() {
        return childOrganizations;
    }
}
