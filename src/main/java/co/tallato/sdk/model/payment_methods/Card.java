/*
 * A saved card as read by Gson from the payment-methods answer, adding type name, last four
 * digits, nickname and expiry to its base's uuid and default flag.
 */
package co.tallato.sdk.model.payment_methods;

import com.google.gson.annotations.SerializedName;

/** A saved credit, debit or commuter-benefits card. */
public class Card extends AbstractPaymentMethod {
    /**
     * Must stay Card.class, because the creator rebuilds whatever class it is given from the
     * parcelled JSON.
     */
    public static final Creator<Card> CREATOR = creator(Card.class);

    @SerializedName("type_name")
    private String typeName;
    @SerializedName("last_four")
    private String lastFour;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("expiration_date")
    private String expirationDate;

    public String getTypeName() { return typeName; }

    public String getLastFour() { return lastFour; }

    public String getNickname() { return nickname; }

    public String getExpirationDate() { return expirationDate; }
}
