/*
 * Drives the sign-in screen opened with origin use_tickets against the test backend. A matching
 * password signs in, finishes the screen and starts the tickets hub. A wrong password shows the
 * server's message and leaves the user signed out on the screen.
 */
package co.tallato.authentication

import co.tallato.sdk.TallatoSDK
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import co.tallato.use_tickets.UseTicketsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in screen the tickets hub opens for a signed-out user.
 */
@RunWith(RobolectricTestRunner::class)
class SignInScreenTest {

    @Test
    fun rightPasswordSignsInAndGoesBackToTheTicketsHub() {
        TestBackend.get().createUser("hub@example.com", "secret1")
        val activity = authentication(origin = "use_tickets")

        signIn(activity, "hub@example.com", "secret1")

        // Sign-in completes asynchronously, so every check waits until the activity is finishing.
        Looper.waitFor { activity.isFinishing }
        assertTrue(TallatoSDK.isLoggedIn())
        assertEquals("hub@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
        assertEquals(UseTicketsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        TestBackend.get().createUser("wrongpass@example.com", "secret1")
        val activity = authentication(origin = "use_tickets")

        signIn(activity, "wrongpass@example.com", "secret2")

        // The dialog shows the backend's refusal message unchanged.
        assertEquals("The e-mail address or password is incorrect.", latestDialogText())
        assertFalse(TallatoSDK.isLoggedIn())
        assertFalse(activity.isFinishing)
    }
}
