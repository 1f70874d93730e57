// Stand-in for the Braintree Android SDK v4 PayPal vault flow (a billing service, not rebuilt).
// The browser switch never approves an account: it comes back cancelled unless a test's own call
// sets BraintreeClient.approvedPayPalNonce.
package com.braintreepayments.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class BraintreeClient {
    /** The nonce the next PayPal approval yields; null means the user cancels. Only tests set it. */
    public static String approvedPayPalNonce = null;

    static BrowserSwitchResult pendingResult;

    private final String authorization;

    public BraintreeClient(Context context, String authorization) {
        this.authorization = authorization;
    }

    /** The result of a browser switch started by this app, once; null when there is none. */
    public BrowserSwitchResult deliverBrowserSwitchResult(FragmentActivity activity) {
        BrowserSwitchResult result = pendingResult;
        pendingResult = null;
        return result;
    }
}
