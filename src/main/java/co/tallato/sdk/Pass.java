/*
 * Gson fills these fields from the server's pass JSON by their SerializedName keys, and the class
 * exposes them only through getters, with no setters. When a key is absent, productEnablers stays
 * an empty list and lockedToDevice an empty string, so those two getters return defaults instead
 * of null.
 */
package co.tallato.sdk;

import co.tallato.sdk.model.common.OrderItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A pass (ticket) the user holds, as the platform server describes it.
 */
public class Pass {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("status")
    private String status;

    @SerializedName("label_name")
    private String labelName;

    /**
     * PassesActivationCalculator.hasRequiredEnablers matches these strings against the
     * getLabelName of the other passes. An empty list means this pass needs no companion pass to
     * be activated.
     */
    @SerializedName("product_enablers")
    private List<String> productEnablers = new ArrayList<>();

    @SerializedName("locked_to_device")
    private String lockedToDevice = "";

    @SerializedName("unavailable")
    private boolean unavailable;

    @SerializedName("product_repurchase_enabled")
    private boolean productRepurchaseEnabled;

    @SerializedName("expiration")
    private String expiration;

    @SerializedName("order_item")
    private OrderItem orderItem;

    public String getUuid() {
        return uuid;
    }

    public String getStatus() {
        return status;
    }

    public String getLabelName() {
        return labelName;
    }

    public List<String> getProductEnablers() {
        return productEnablers;
    }

    public String getLockedToDevice() {
        return lockedToDevice;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public boolean isProductRepurchaseEnabled() {
        return productRepurchaseEnabled;
    }

    public String getExpiration() {
        return expiration;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }
}
