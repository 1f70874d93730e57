/*
 * Starts Google account selection from the configured fragment, asking for an ID token for the
 * configured server client id and for the email. When the result returns, it reports the ID token
 * or a failure.
 */
package co.tallato.authentication.signin.socialsignin

import android.content.Intent
import co.tallato.massdot.R
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient

/**
 * Signs in with a Google account chosen on the device; the server checks the id token.
 */
class GoogleSignIn(type: String) : SocialSignIn(type) {

    private var client: GoogleApiClient? = null

    override fun signIn() {
        // Without a config, nothing starts and no callback is made.
        val fragment = config?.activity ?: return
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(fragment.getString(R.string.server_client_id))
            .requestEmail()
            .build()
        val apiClient = GoogleApiClient.Builder(fragment.requireContext())
            .addApi(Auth.GOOGLE_SIGN_IN_API, options)
            .build()
        // The client is kept in a field for the lifetime of this provider.
        client = apiClient
        // The result arrives through the fragment's onActivityResult, which the sign-in screen
        // forwards here.
        fragment.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), RC_GOOGLE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored.
        if (requestCode != RC_GOOGLE_SIGN_IN) return
        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
        val idToken = result?.signInAccount?.idToken
        // A missing result, a failed one or an empty token all report failure without a message.
        if (result != null && result.isSuccess && !idToken.isNullOrEmpty()) onToken(idToken) else onFailure(null)
    }

    companion object {
        const val RC_GOOGLE_SIGN_IN = 9001
    }
}
