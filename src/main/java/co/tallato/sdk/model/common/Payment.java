package co.tallato.sdk.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * A payment of an order; refunds have a negative amount.
 */
public class Payment {
    @SerializedName("card_type")
    public String cardType = "";
    public int amount;
    @SerializedName("card_last_four")
    public String cardLastFour;
}
