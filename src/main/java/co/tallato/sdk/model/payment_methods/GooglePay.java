package co.tallato.sdk.model.payment_methods;

/** A GooglePay payment method as listed by the server. */
public class GooglePay extends AbstractPaymentMethod {
    public static final Creator<GooglePay> CREATOR = creator(GooglePay.class);
}
