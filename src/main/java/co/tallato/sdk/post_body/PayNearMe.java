/*
 * Adds only a CREATOR, so it parcels as uuid and default flag JSON.
 */
package co.tallato.sdk.post_body;

import co.tallato.sdk.model.payment_methods.AbstractPaymentMethod;

/** The PayNearMe payment method. */
public class PayNearMe extends AbstractPaymentMethod {
    public static final Creator<PayNearMe> CREATOR = creator(PayNearMe.class);
}
