/*
 * Launches SplashScreenActivity with the package's launcher intent, for a signed-in user who has a
 * pending logout. The launch must log the user out, finish the splash, start UseTicketsActivity,
 * and log an accessibility_state event. The started intent is then used to build the tickets hub,
 * which, with nobody signed in, starts AuthenticationActivity.
 */
package co.tallato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import co.tallato.sdk.TallatoSDK;
import co.tallato.testing.TestBackend;
import co.tallato.use_tickets.UseTicketsActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher records the accessibility and locale state, ends a pending logout and hands on
 * to the tickets hub, which sends the signed-out user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void launcherLogsStateEndsPendingLogoutAndOpensTickets() {
        TestBackend.signIn("splash@example.com", "pass-1234");
        // Marks a logout as pending; the splash screen carries it out during setup, as the
        // assertion below shows.
        TallatoSDK.setAwaitingLogout(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        assertFalse(TallatoSDK.isLoggedIn());
        assertTrue(splash.isFinishing());
        Intent tickets = shadowOf(splash).getNextStartedActivity();
        assertEquals("co.tallato.use_tickets.UseTicketsActivity", tickets.getComponent().getClassName());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(context).getLoggedEvents();
        FirebaseAnalytics.Event state = events.get(events.size() - 1);
        assertEquals("accessibility_state", state.name);
        // The expected values are those of an unchanged test environment: no spoken feedback (0),
        // font scale 1.0 within 0.001, and English.
        assertEquals(0, state.params.getInt("voice_over_enabled"));
        assertEquals(1.0, state.params.getDouble("font_scale"), 0.001);
        assertEquals("English", state.params.getString("language"));
        // Signed out by the pending logout, the tickets hub hands on to the sign-in screen.
        UseTicketsActivity hub = Robolectric.buildActivity(UseTicketsActivity.class, tickets).setup().get();
        assertEquals("co.tallato.authentication.AuthenticationActivity",
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
