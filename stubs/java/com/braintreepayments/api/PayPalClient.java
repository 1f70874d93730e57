// Stand-in for the Braintree Android SDK v4 PayPal vault flow (a billing service, not rebuilt).
// The browser switch never approves an account: it comes back cancelled unless a test's own call
// sets BraintreeClient.approvedPayPalNonce.
package com.braintreepayments.api;

import androidx.fragment.app.FragmentActivity;

public class PayPalClient {
    static final int PAYPAL = 13591;

    public PayPalClient(BraintreeClient braintreeClient) {
    }

    /** Starts the approval in the "browser"; its outcome is delivered on the next resume. */
    public void tokenizePayPalAccount(FragmentActivity activity, PayPalVaultRequest request, PayPalFlowStartedCallback callback) {
        BraintreeClient.pendingResult = new BrowserSwitchResult(PAYPAL, BraintreeClient.approvedPayPalNonce);
        callback.onResult(null);
    }

    public void onBrowserSwitchResult(BrowserSwitchResult result, PayPalBrowserSwitchResultCallback callback) {
        if (result.nonce != null) {
            callback.onResult(new PayPalAccountNonce(result.nonce), null);
        } else {
            callback.onResult(null, new UserCanceledException("User canceled PayPal."));
        }
    }
}
