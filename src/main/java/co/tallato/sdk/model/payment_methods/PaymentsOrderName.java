package co.tallato.sdk.model.payment_methods;

/**
 * Keys of the "payment_methods_order" block of the organisation config.
 */
public enum PaymentsOrderName {
    card, paypal, googlepay, dotpay, ideal, paynearme, wallet, incomm, stripe
}
