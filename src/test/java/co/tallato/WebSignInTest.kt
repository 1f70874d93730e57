package co.tallato

import android.net.Uri
import android.webkit.WebView
import co.tallato.sdk.TallatoSDK
import co.tallato.testing.Auth
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A12: the web (OAuth) sign-in page hands back a token with the state it was sent.
 */
@RunWith(RobolectricTestRunner::class)
class WebSignInTest {

    private fun loginPage(): Pair<MainActivity, WebView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.findViewById(R.id.webView)
    }

    @Test
    fun aTokenWithTheSentStateSignsIn() {
        TestBackend.get().createUser("web@example.com", "secret1")
        val token = Auth.token("web@example.com", "secret1")
        val (activity, webView) = loginPage()
        val state = Uri.parse(shadowOf(webView).lastLoadedUrl).getQueryParameter("state")

        shadowOf(webView).webViewClient.onPageFinished(webView, "http://127.0.0.1/done#access_token=$token&state=$state")

        Looper.waitFor { activity.isFinishing }
        assertTrue(TallatoSDK.isLoggedIn())
        assertEquals("web@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
    }

    @Test
    fun aTokenWithAnotherStateIsIgnored() {
        TestBackend.get().createUser("forged@example.com", "secret1")
        val token = Auth.token("forged@example.com", "secret1")
        val (activity, webView) = loginPage()

        shadowOf(webView).webViewClient.onPageFinished(webView, "http://127.0.0.1/done#access_token=$token&state=forged")

        assertFalse(TallatoSDK.isLoggedIn())
        assertFalse(activity.isFinishing)
    }
}
