/*
 * Receives a social provider's login fields on success, or its type and an optional message on
 * failure.
 */
package co.tallato.authentication.signin.socialsignin

interface SocialSignInCallbacks {
    fun onSocialSignInSuccess(data: Map<String, String>)

    fun onSocialSignInFailure(type: String, message: String?)
}
