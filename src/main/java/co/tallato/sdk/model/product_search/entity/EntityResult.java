package co.tallato.sdk.model.product_search.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the store as the product search returns it; in the cart, quantity is the number of
 * units the user chose.
 */
public class EntityResult {
    public String uuid;
    public String name;
    @SerializedName("label_name")
    public String labelName;
    public String description;
    public int quantity;
    @SerializedName("sale_price")
    public int salePrice;
    @SerializedName("alert_message")
    public String alertMessage;
    @SerializedName("organization_uuid")
    public String organizationUuid;
    public Subscription subscription;
    @SerializedName("create_subscription")
    public boolean createSubscription;

    public static class Subscription {
        public Boolean subscription_allowed;
    }
}
