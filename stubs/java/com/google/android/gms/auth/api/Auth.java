// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): there is no Google
// account on this device, so a sign-in intent comes back without an account (status 12501,
// cancelled) unless its result carries an id token under EXTRA_ID_TOKEN.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi = new com.google.android.gms.auth.api.signin.GoogleSignInApi();
}
