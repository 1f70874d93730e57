/*
 * Wraps the linked PayPal accounts, which sit one object deeper in the payment-methods JSON than
 * the other kinds.
 */
package co.tallato.sdk.model.payment_methods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The PayPal accounts part of the payment-methods answer. */
public class PayPalAccounts {
    @SerializedName("braintree_paypal_payment_methods")
    private List<BraintreePaypalPaymentMethod> braintreePaypalPaymentMethods;

    /**
     * Null when the wrapper has no such key.
     */
    public List<BraintreePaypalPaymentMethod> getBraintreePaypalPaymentMethods() {
        return braintreePaypalPaymentMethods;
    }
}
