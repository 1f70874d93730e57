/*
 * Holds the fragment and callback used for social sign-in; both start null.
 */
package co.tallato.authentication.signin.socialsignin

import androidx.fragment.app.Fragment

data class SocialSignInConfig(
        var activity: Fragment? = null,
        var callback: SocialSignInCallbacks? = null
)
