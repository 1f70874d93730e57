// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): there is no Google
// account on this device, so a sign-in intent comes back without an account (status 12501,
// cancelled) unless its result carries an id token under EXTRA_ID_TOKEN.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
