/*
 * Opens the settings screen, which hosts the navigation drawer, and clicks two drawer items by
 * their text. An app item starts its activity with the new-task flag. A web item starts the web
 * viewer with the page's URL, title and toggle extras.
 */
package co.tallato.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import co.tallato.sdk.TallatoSDK;
import co.tallato.settings.SettingsActivity;
import co.tallato.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static co.tallato.settings.SettingsTest.find;

/**
 * The drawer lists the organisation's navigation menu; an app item opens its screen as a new
 * task, a web item opens the web viewer on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /**
     * Shadow of the application; each getNextStartedActivity call takes the next intent started
     * through it, in order.
     */
    private final ShadowApplication application = shadowOf((Application) ApplicationProvider.getApplicationContext());

    @Test
    public void drawerItemsOpenTheirScreenAndTheWebViewer() {
        TestBackend.get();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View drawer = activity.findViewById(co.tallato.R.id.nav_view);

        ((View) find(drawer, "Buy Tickets").getParent()).performClick();
        // The click goes to the text's parent row, which carries the listener.
        Intent store = application.getNextStartedActivity();
        assertEquals("co.tallato.buy_tickets.BuyTicketsActivity", store.getComponent().getClassName());
        // Masking with the flag checks only that bit, so other flags on the intent don't affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ((View) find(drawer, "Rider Guide").getParent()).performClick();
        Intent web = application.getNextStartedActivity();
        assertEquals("co.tallato.webview.WebViewActivity", web.getComponent().getClassName());
        // The page URL is the SDK's base URL with the item's path appended.
        assertEquals(TallatoSDK.SDKUtility.getBaseOvertureUrl() + "pages/rider_guide", web.getStringExtra("url"));
        assertEquals("Rider Guide", web.getStringExtra("title"));
        assertEquals(true, web.getBooleanExtra("toggle", false));
    }
}
