// Stand-in for the Braintree Android SDK v4 PayPal vault flow (a billing service, not rebuilt).
// The browser switch never approves an account: it comes back cancelled unless a test's own call
// sets BraintreeClient.approvedPayPalNonce.
package com.braintreepayments.api;

public interface PayPalFlowStartedCallback {
    void onResult(Exception error);
}
