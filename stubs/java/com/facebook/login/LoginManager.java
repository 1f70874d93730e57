// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): there is no Facebook app
// or account here. A login ends in onCancel unless a current access token has been set (as the
// SDK's AccessToken.setCurrentAccessToken does after a login).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        finishLogin();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        finishLogin();
    }

    private void finishLogin() {
        FacebookCallback<LoginResult> target = callback;
        if (target == null) return;
        AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) target.onCancel();
            else target.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
