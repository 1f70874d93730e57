package co.tallato.sdk.post_body;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a payment for an order created before.
 */
public class MakePayment {
    @SerializedName("payment_method_uuid")
    public String paymentMethodUuid;
}
