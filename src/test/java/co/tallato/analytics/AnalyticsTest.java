/*
 * Checks that a failed sign-in sent through the app's analytics adapter reaches Firebase as a
 * sign_in event with its origin and an error message cut to 100 characters, and sets login_status
 * to false.
 */
package co.tallato.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import co.tallato.CustomerMobileApp;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's analytics adapter, built from the organisation's build identifiers, hands events to
 * Firebase in its event format.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void signInFailureReachesFirebaseWithTrimmedMessageAndLoginStatus() {
        AnalyticsPlatformAdapter adapter = CustomerMobileApp.Companion.getComponent().getAnalyticsPlatformAdapter();
        // 150 characters, so the cut to 100 shows.
        String message = "m".repeat(150);

        adapter.signIn("settings", "email", "failure", message);

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);
        List<FirebaseAnalytics.Event> events = firebase.getLoggedEvents();
        // The sign-in is taken as the last event logged, so events logged earlier do not matter.
        FirebaseAnalytics.Event signIn = events.get(events.size() - 1);
        assertEquals("sign_in", signIn.name);
        assertEquals("settings", signIn.params.getString("from"));
        assertEquals(message.substring(0, 100), signIn.params.getString("error_message"));
        assertEquals("false", firebase.getUserProperty("login_status"));
    }
}
