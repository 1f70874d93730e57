// Stand-in for the Simple Facebook library (a Facebook sign-in service, not rebuilt): there is no
// Facebook app or account here, so a login ends in onCancel.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {

    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onCancel();

    void onFail(String reason);

    void onException(Throwable throwable);
}
