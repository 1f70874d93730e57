package co.tallato.data.sdk;

import co.tallato.sdk.TallatoSDK;

/**
 * The SDK's session as the data layer asks for it.
 */
public final class SDK {

    private SDK() {
    }

    public static boolean isUserSignedIn() {
        return TallatoSDK.isLoggedIn();
    }
}
