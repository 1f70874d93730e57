package co.tallato.authentication.signin.socialsignin

import android.content.Intent

/**
 * A social sign-in provider: it gets the provider's token for the user and hands the login
 * fields (service and service_access_token) to the callbacks, for POST /users/login.
 */
abstract class SocialSignIn(val type: String) {

    protected var config: SocialSignInConfig? = null

    open fun init(config: SocialSignInConfig) {
        this.config = config
    }

    abstract fun signIn()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    protected fun onToken(token: String) {
        config?.callback?.onSocialSignInSuccess(mapOf("service" to type, "service_access_token" to token))
    }

    protected fun onFailure(message: String?) {
        config?.callback?.onSocialSignInFailure(type, message)
    }
}
