package co.tallato.sdk.model.payment_methods;

/** A DotPay payment method as listed by the server. */
public class DotPay extends AbstractPaymentMethod {
    public static final Creator<DotPay> CREATOR = creator(DotPay.class);
}
