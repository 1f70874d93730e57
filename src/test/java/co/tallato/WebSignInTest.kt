/*
 * Robolectric tests of web sign-in that post the login page the activity loads over HTTP. They
 * then hand the redirect target to the web view's client, and check that only a redirect carrying
 * the state sent with the page signs the user in and closes the activity.
 */
package co.tallato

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
import java.net.HttpURLConnection
import java.net.URL

/**
 * The web (OAuth) sign-in page hands back a token with the state it was sent.
 */
@RunWith(RobolectricTestRunner::class)
class WebSignInTest {

    private fun loginPage(): Pair<MainActivity, WebView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.findViewById(R.id.webView)
    }

    /** The page's form sent with that e-mail and password, as the web view sends it. */
    private fun submit(page: String, email: String, password: String) = (URL(page).openConnection() as HttpURLConnection).apply {
        // Redirects are not followed, so the 302 and its Location header can be read here.
        instanceFollowRedirects = false
        doOutput = true
        outputStream.write("email=$email&password=$password".toByteArray())
    }

    @Test
    fun aTokenWithTheSentStateSignsIn() {
        TestBackend.get().createUser("web@example.com", "secret1")
        val (activity, webView) = loginPage()
        val page = shadowOf(webView).lastLoadedUrl
        assertEquals(200, (URL(page).openConnection() as HttpURLConnection).responseCode)
        val wrong = submit(page, "web@example.com", "wrong1")
        // A wrong password stays on the page with status 200 and shows the error text instead of
        // redirecting.
        assertEquals(200, wrong.responseCode)
        assertTrue(wrong.inputStream.reader().readText().contains("The e-mail address or password is incorrect."))
        val signedIn = submit(page, "web@example.com", "secret1")
        assertEquals(302, signedIn.responseCode)

        // Location may be relative, so it is resolved against the page URL before being reported
        // as the page the web view finished on.
        shadowOf(webView).webViewClient.onPageFinished(webView, URL(URL(page), signedIn.getHeaderField("Location")).toString())

        Looper.waitFor { activity.isFinishing }
        assertTrue(TallatoSDK.isLoggedIn())
        assertEquals("web@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
    }

    @Test
    fun aTokenWithAnotherStateIsIgnored() {
        TestBackend.get().createUser("forged@example.com", "secret1")
        val token = Auth.token("forged@example.com", "secret1")
        val (activity, webView) = loginPage()

        // The token is valid for a real account, but its state was never sent by the activity, so
        // the user must stay signed out and the activity stay open.
        shadowOf(webView).webViewClient.onPageFinished(webView, "http://127.0.0.1/done#access_token=$token&state=forged")

        assertFalse(TallatoSDK.isLoggedIn())
        assertFalse(activity.isFinishing)
    }
}
