package co.tallato.sdk.model.payment_methods;

/** A Incomm payment method as listed by the server. */
public class Incomm extends AbstractPaymentMethod {
    public static final Creator<Incomm> CREATOR = creator(Incomm.class);
}
