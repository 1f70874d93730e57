/*
 * Gson target for the payment-methods answer. Each public list takes the array under its key, and
 * a key absent from the JSON leaves its list null rather than empty, so every reader has to check
 * each list.
 */
package co.tallato.sdk.model.common;

import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod;
import co.tallato.sdk.model.payment_methods.Card;
import co.tallato.sdk.model.payment_methods.DotPay;
import co.tallato.sdk.model.payment_methods.GooglePay;
import co.tallato.sdk.model.payment_methods.Ideal;
import co.tallato.sdk.model.payment_methods.Incomm;
import co.tallato.sdk.model.payment_methods.Stripe;
import co.tallato.sdk.model.payment_methods.Wallet;
import co.tallato.sdk.post_body.PayNearMe;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The legacy payment-methods answer, one list per kind. */
public class Data {
    @SerializedName("cards")
    public List<Card> cards;
    @SerializedName("paypal")
    public List<BraintreePaypalPaymentMethod> paypalList;
    @SerializedName("ideal")
    public List<Ideal> ideal;
    @SerializedName("dot_pay")
    public List<DotPay> dotPay;
    @SerializedName("google_pay")
    public List<GooglePay> googlePay;
    /**
     * PayNearMe comes from the post_body package, while the other kinds come from
     * model.payment_methods.
     */
    @SerializedName("pay_near_me")
    public List<PayNearMe> payNearMe;
    @SerializedName("incomm")
    public List<Incomm> incomm;
    @SerializedName("wallets")
    public List<Wallet> wallets;
    @SerializedName("stripe")
    public List<Stripe> stripe;
}
