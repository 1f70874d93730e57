package co.tallato.authentication.signin.socialsignin

import co.tallato.massdot.R

/**
 * Apple offers no sign-in SDK on Android, so this provider reports that it is unavailable.
 */
class AppleSignIn(type: String) : SocialSignIn(type) {

    override fun signIn() {
        onFailure(config?.activity?.getString(R.string.sign_in_apple_unavailable))
    }
}
