package co.tallato.sdk.model.payment_methods;

/** The "other payment methods" header row of the payment-methods list. */
public class OtherPaymentsHeader extends AbstractPaymentMethod {
    public static final Creator<OtherPaymentsHeader> CREATOR = creator(OtherPaymentsHeader.class);
}
