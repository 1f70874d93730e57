package co.tallato.sdk.model.payment_methods;

import com.google.gson.annotations.SerializedName;

/**
 * A bank that an iDEAL payment can be made with.
 */
public class Issuer {
    private String name;
    @SerializedName("issuer_id")
    private String issuerId;

    public String getName() {
        return name;
    }

    public String getIssuerId() {
        return issuerId;
    }
}
