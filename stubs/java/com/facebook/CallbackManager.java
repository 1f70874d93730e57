// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): there is no Facebook app
// or account here. A login ends in onCancel unless a current access token has been set (as the
// SDK's AccessToken.setCurrentAccessToken does after a login).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
