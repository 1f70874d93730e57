package co.tallato.sdk.post_body;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an order: the cart's lines, the expected total and how it is paid.
 */
public class CreateOrder {
    public List<Item> items = new ArrayList<>();
    public int total;
    @SerializedName("payment_method_uuid")
    public String paymentMethodUuid;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("issuer_id")
    public String issuerId;
    @SerializedName("fare_medium_id")
    public String fareMediumId;
    @SerializedName("promo_code")
    public String promoCode;
    /** A wallet reload: the wallet that the total loads, instead of items. */
    @SerializedName("wallet_uuid")
    public String walletUuid;

    public static class Item {
        @SerializedName("product_uuid")
        public String productUuid;
        public int quantity;
        @SerializedName("create_subscription")
        public boolean createSubscription;

        public Item(String productUuid, int quantity, boolean createSubscription) {
            this.productUuid = productUuid;
            this.quantity = quantity;
            this.createSubscription = createSubscription;
        }
    }
}
