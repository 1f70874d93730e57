// Stand-in for the Simple Facebook library (a Facebook sign-in service, not rebuilt): there is no
// Facebook app or account here, so a login ends in onCancel.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE, USER_ABOUT_ME, EMAIL
}
