// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): there is no Google
// account on this device, so a sign-in intent comes back without an account (status 12501,
// cancelled) unless its result carries an id token under EXTRA_ID_TOKEN.
package com.google.android.gms.common.api;

public final class PendingResult {
    public interface ResultCallback {
        void onResult(Status status);
    }

    private final Status status;

    public PendingResult(Status status) {
        this.status = status;
    }

    public void setResultCallback(ResultCallback callback) {
        callback.onResult(status);
    }
}
