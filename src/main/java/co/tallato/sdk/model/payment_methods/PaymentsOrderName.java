package co.tallato.sdk.model.payment_methods;

/** The keys of the configured payment-method order. */
public enum PaymentsOrderName {
    card, paypal, googlepay, dotpay, ideal, paynearme, wallet, incomm, stripe
}
