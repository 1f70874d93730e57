// Stand-in for the Simple Facebook library (a Facebook sign-in service, not rebuilt): there is no
// Facebook app or account here, so a login ends in onCancel.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

public class SimpleFacebook {

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public void login(OnLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    public void logout(OnLogoutListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onLogout);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
