package co.tallato.domain.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * Body asking for the price of an order with a promo code.
 */
public class ApplyPromoCode {
    @SerializedName("promo_code")
    public String promoCode;
}
