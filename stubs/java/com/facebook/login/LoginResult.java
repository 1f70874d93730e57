// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): there is no Facebook app
// or account here. A login ends in onCancel unless a current access token has been set (as the
// SDK's AccessToken.setCurrentAccessToken does after a login).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
