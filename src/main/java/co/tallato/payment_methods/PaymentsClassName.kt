package co.tallato.payment_methods

/** The payment-method model classes, by simple name, that the configured order knows. */
enum class PaymentsClassName {
    Card, BraintreePaypalPaymentMethod, GooglePay, DotPay, Ideal, PayNearMe, Wallet, Incomm, Stripe, OtherPaymentsHeader
}
