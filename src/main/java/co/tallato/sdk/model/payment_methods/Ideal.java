package co.tallato.sdk.model.payment_methods;

/** A Ideal payment method as listed by the server. */
public class Ideal extends AbstractPaymentMethod {
    public static final Creator<Ideal> CREATOR = creator(Ideal.class);
}
