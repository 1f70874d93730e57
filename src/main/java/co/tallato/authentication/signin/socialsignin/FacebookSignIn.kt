/*
 * Gets a Facebook access token and reports it through SocialSignIn. A token already on the device
 * is used at once. Otherwise the login flow asks for the email permission, and its result comes
 * back through the callback manager.
 */
package co.tallato.authentication.signin.socialsignin

import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Signs in with the Facebook account on the device, asking for it when there is none yet.
 */
class FacebookSignIn(type: String) : SocialSignIn(type) {

    private val callbackManager = CallbackManager.Factory.create()

    override fun signIn() {
        // Reusing a current token skips the login screen entirely.
        AccessToken.getCurrentAccessToken()?.let {
            onToken(it.token)
            return
        }
        // The callback must be registered before login starts, and onActivityResult must feed the
        // manager, or none of these methods run.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = onToken(result.accessToken.token)

            // A cancel reports failure with no message, so the sign-in screen shows no dialog.
            override fun onCancel() = onFailure(null)

            override fun onError(error: FacebookException) = onFailure(error.message)
        })
        config?.activity?.let { LoginManager.getInstance().logInWithReadPermissions(it, listOf("email")) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
