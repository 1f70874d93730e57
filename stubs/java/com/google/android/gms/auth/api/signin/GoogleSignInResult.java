// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): there is no Google
// account on this device, so a sign-in intent comes back without an account (status 12501,
// cancelled) unless its result carries an id token under EXTRA_ID_TOKEN.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
