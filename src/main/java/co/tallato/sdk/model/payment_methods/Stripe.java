package co.tallato.sdk.model.payment_methods;

/** A Stripe payment method as listed by the server. */
public class Stripe extends AbstractPaymentMethod {
    public static final Creator<Stripe> CREATOR = creator(Stripe.class);
}
