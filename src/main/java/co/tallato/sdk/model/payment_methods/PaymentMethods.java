/*
 * Gson reads the saved payment methods into one list per kind, keyed by JSON name, with only
 * PayPal inside a nested wrapper. BMNetwork.getPaymentMethods copies these getters into the legacy
 * Data object one by one, so a new kind here needs a matching copy there.
 */
package co.tallato.sdk.model.payment_methods;

import co.tallato.sdk.post_body.PayNearMe;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The user's saved payment methods, grouped by kind. */
public class PaymentMethods {
    @SerializedName("cards")
    private List<Card> cards;
    @SerializedName("paypal_accounts")
    private PayPalAccounts payPalAccounts;
    @SerializedName("ideal")
    private List<Ideal> ideal;
    @SerializedName("dot_pay")
    private List<DotPay> dotPay;
    @SerializedName("google_pay")
    private List<GooglePay> googlePay;
    /**
     * PayNearMe lives in the post_body package but parcels through AbstractPaymentMethod like the
     * other kinds.
     */
    @SerializedName("pay_near_me")
    private List<PayNearMe> payNearMe;
    @SerializedName("incomm")
    private List<Incomm> incomm;
    @SerializedName("wallets")
    private List<Wallet> wallets;

    /**
     * Each getter returns null when the answer lacks that key, and an empty list for an empty JSON
     * array.
     */
    public List<Card> getCards() { return cards; }

    public PayPalAccounts getPayPalAccounts() { return payPalAccounts; }

    public List<Ideal> getIdeal() { return ideal; }

    public List<DotPay> getDotPay() { return dotPay; }

    public List<GooglePay> getGooglePay() { return googlePay; }

    public List<PayNearMe> getPayNearMe() { return payNearMe; }

    public List<Incomm> getIncomm() { return incomm; }

    public List<Wallet> getWallets() { return wallets; }
}
