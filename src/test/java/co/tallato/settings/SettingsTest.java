/*
 * Signs in, opens SettingsActivity and walks through signing out. The menu must first show Sign
 * Out and no Sign In. Confirming the dialog must then log the user out, swap the menu to Sign In
 * and record a sign_out analytics event. find locates menu entries by their visible text, so the
 * test depends on those labels rather than on view ids.
 */
package co.tallato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import co.tallato.sdk.TallatoSDK;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen lists the organisation's signed-in menu; signing out (after the
 * confirmation) ends the session and the menu reloads signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void signOutAfterConfirmationReloadsTheSignedOutMenu() {
        TestBackend.signIn("settings@example.com", "pass-1234");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The menu loads asynchronously, so the test waits for the Sign Out entry before asserting
        // anything.
        Looper.waitFor(() -> find(activity.getWindow().getDecorView(), "Sign Out") != null);
        assertNull(find(activity.getWindow().getDecorView(), "Sign In"));
        assertEquals("Settings", activity.getToolbarTitle());

        find(activity.getWindow().getDecorView(), "Sign Out").performClick();
        // Tapping Sign Out only opens a confirmation; nothing signs out until its positive button
        // is pressed.
        MaterialDialog confirmation = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirmation.getActionButton(DialogAction.POSITIVE).performClick();

        Looper.waitFor(() -> find(activity.getWindow().getDecorView(), "Sign In") != null);
        assertFalse(TallatoSDK.isLoggedIn());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(context).getLoggedEvents();
        // Only the most recently logged event is checked.
        assertEquals("sign_out", events.get(events.size() - 1).name);
    }

    /**
     * Depth-first search from view that visits children in index order and returns the first
     * TextView whose text equals text, or null if none does. contentEquals compares the
     * CharSequence without requiring it to be a String.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
