package co.tallato.sdk;

import rx.Subscription;

/** A running request for the saved payment methods; unSubscribe drops its answer. */
public class GetPaymentMethods {
    private final Subscription subscription;

    public GetPaymentMethods(Subscription subscription) {
        this.subscription = subscription;
    }

    public void unSubscribe() {
        subscription.unsubscribe();
    }
}
