/*
 * Checks social sign-in and captcha. The factory maps exact provider keys to sign-in classes. A
 * Facebook sign-in succeeds only when a backend account holds the current access token under its
 * linked key, and a refused one still leaves password sign-in usable. The captcha test solves a
 * captcha first, passes its token into a profile update, and reads it back from the backend
 * account.
 */
package co.tallato.authentication

import android.widget.Button
import androidx.lifecycle.Observer
import co.tallato.CustomerMobileApp
import co.tallato.authentication.signin.socialsignin.AppleSignIn
import co.tallato.authentication.signin.socialsignin.FacebookSignIn
import co.tallato.authentication.signin.socialsignin.GoogleSignIn
import co.tallato.authentication.signin.socialsignin.SocialSignInFactory
import co.tallato.backend.Backend
import co.tallato.captcha.HCaptchaHelper
import co.tallato.domain.interactor.authentication.GetUser
import co.tallato.domain.interactor.authentication.UpdateUser
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.sdk.TallatoSDK
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import co.tallato.authentication.account_management.AccountManagementViewModel
import com.facebook.AccessToken
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaTokenResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Social sign-in providers and captcha.
 */
@RunWith(RobolectricTestRunner::class)
class SocialAndCaptchaTest {

    /**
     * Finds the Facebook button among the social sign-in container's children by its label and
     * clicks it; every child is cast to Button, and first throws if no label matches.
     */
    private fun pressSignInWithFacebook(activity: AuthenticationActivity) {
        val container = activity.findViewById<android.widget.LinearLayout>(co.tallato.R.id.socialSignInContainer)
        (0 until container.childCount).map { container.getChildAt(it) as Button }
            .first { it.text.toString() == "Sign in with Facebook" }.performClick()
    }

    @Test
    fun providersAreChosenByTheirExactKey() {
        assertTrue(SocialSignInFactory.build("Facebook") is FacebookSignIn)
        assertTrue(SocialSignInFactory.build("googleplus") is GoogleSignIn)
        assertTrue(SocialSignInFactory.build("AppleId") is AppleSignIn)
        // Keys match exactly, so a lower-case spelling yields null, just as a null key does.
        assertNull(SocialSignInFactory.build("facebook"))
        assertNull(SocialSignInFactory.build(null))
    }

    @Test
    fun facebookSignInSignsInTheLinkedAccount() {
        val account = TestBackend.get().createUser("social@example.com", "secret1")
        // The account is linked by storing a token under the prefixed key; sign-in succeeds
        // because the current access token set next carries the same value.
        account.data[Backend.LINKED_PREFIX + "Facebook"] = "fb-token-1"
        AccessToken.setCurrentAccessToken(AccessToken("fb-token-1"))
        val activity = authentication(origin = "use_tickets")

        pressSignInWithFacebook(activity)

        Looper.waitFor { activity.isFinishing }
        assertEquals("social@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
        // The current access token is static, so it is cleared for the tests that follow.
        AccessToken.setCurrentAccessToken(null)
    }

    @Test
    fun aRefusedFacebookSignInLeavesThePasswordSignInWorking() {
        TestBackend.get().createUser("unlinked@example.com", "secret1")
        AccessToken.setCurrentAccessToken(AccessToken("fb-token-unlinked"))
        val activity = authentication(origin = "use_tickets")
        pressSignInWithFacebook(activity)
        // No account holds this token, so the backend refuses and its message is shown; the
        // password sign-in below then shows the screen still works.
        assertEquals("No account is linked to this Facebook sign-in.", latestDialogText())

        signIn(activity, "unlinked@example.com", "secret1")

        Looper.waitFor { activity.isFinishing }
        assertEquals("unlinked@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
        AccessToken.setCurrentAccessToken(null)
    }

    @Test
    fun profileUpdateCarriesTheSolvedCaptcha() {
        val account = TestBackend.signIn("captcha@example.com", "secret1")
        val activity = authentication(screen = "profile")
        val confHelper = CustomerMobileApp.component.confHelper
        var token: HCaptchaTokenResponse? = null
        // The listener only keeps the solved token, and failure and open are ignored, so the wait
        // below depends on onSuccess being called.
        HCaptchaHelper.verifyCaptcha(activity, confHelper.hCaptchaSiteKey!!, confHelper.supportedLocaleLanguageTag,
            object : HCaptchaHelper.HCaptchaListener {
                override fun onSuccess(captchaTokenResponse: HCaptchaTokenResponse) {
                    token = captchaTokenResponse
                }

                override fun onFailure(captchaException: HCaptchaException) {}
                override fun onOpen() {}
            })
        Looper.waitFor { token != null }

        val repository = CustomerMobileApp.component.authenticationRepository
        // The view model is built directly from the app component's configuration and repository,
        // each interactor with its own error handler.
        val viewModel = AccountManagementViewModel(confHelper, UpdateUser(repository, BmErrorHandler()), GetUser(repository, BmErrorHandler()))
        // Observing with the activity as lifecycle owner gives the returned LiveData an active
        // observer; the observer itself does nothing.
        viewModel.updateUser(mutableMapOf("last_name" to "Kim"), token).observe(activity, Observer { })

        Looper.waitFor { account.lastName == "Kim" }
        // The backend record must hold the token's tokenResult under captcha_token, showing that
        // the update carried the solved captcha.
        assertEquals(token!!.tokenResult, account.data["captcha_token"])
    }
}
