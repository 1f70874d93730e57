/*
 * Runs the tickets hub in Robolectric from sign-in through activation. TicketsApi seeds one pass
 * and one notification, and the test checks the hub's pages, its available list and the count on
 * the bell. Clicking the bell must start NotificationsActivity, and choosing the pass and then
 * activate must start the SDK's DisplayTicketsActivity. That activity is then run on the same
 * intent. When the hub comes back through restart, the pass must sit on the active page and the
 * hub must open there.
 */
package co.tallato.use_tickets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.tallato.R;
import co.tallato.appnotification.NotificationsActivity;
import co.tallato.backend.Backend;
import co.tallato.backend.TicketsApi;
import co.tallato.sdk.DisplayTicketsActivity;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The signed-in tickets hub lists the user's passes on its pages and counts unread
 * notifications on the bell; activating a selected pass through the SDK's display moves it to the
 * active page.
 */
@RunWith(RobolectricTestRunner.class)
public class UseTicketsHubTest {

    @Test
    public void hubListsPassesAndActivationMovesThemToTheActivePage() {
        String user = "hub@example.com";
        Backend backend = TestBackend.get();
        TestBackend.signIn(user, "secret1");
        // Must run before the hub is built, or the pager would not have the three pages asserted
        // below.
        TicketPages.shown();
        TicketsApi tickets = TicketsApi.of(backend);
        tickets.addPass(user, "Bus Day Pass", "order-1");
        // One notification, so the bell's count must read 1.
        tickets.notify(user, "Detour", "Route 5 detours this weekend.", null);

        ActivityController<UseTicketsActivity> hub = Robolectric.buildActivity(UseTicketsActivity.class).setup();
        UseTicketsActivity activity = hub.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView available = activity.findViewById(R.id.availableTicketsRecyclerView);
        Looper.waitFor(() -> available.getAdapter().getItemCount() == 1);
        // Page 1 is shown while the pass is only available; after activation the hub is expected
        // on page 0.
        assertEquals(1, pager.getCurrentItem());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The action view and its count view can be missing at first, so both null checks sit
        // inside the wait instead of running once.
        Looper.waitFor(() -> {
            View bell = toolbar.getMenu().findItem(R.id.action_notifications).getActionView();
            TextView count = bell == null ? null : bell.findViewById(R.id.tv_notifications_count);
            return count != null && "1".contentEquals(count.getText());
        });
        toolbar.getMenu().findItem(R.id.action_notifications).getActionView().performClick();
        // This takes the notifications intent off the queue, so the next started activity read is
        // the one from activation.
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tapping the row selects the pass, which the activate button then acts on.
        available.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.activateButton).performClick();
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayTicketsActivity.class.getName(), display.getComponent().getClassName());
        // The hub is paused and stopped as though covered by the display, so coming back goes
        // through restart, start and resume.
        hub.pause().stop();

        // The display is built from the very intent the hub started, so it works on the pass the
        // hub sent.
        ActivityController<DisplayTicketsActivity> sdk = Robolectric.buildActivity(DisplayTicketsActivity.class, display).setup();
        TextView status = sdk.get().findViewById(R.id.displayTicketsStatus);
        String active = sdk.get().getString(R.string.display_tickets_active);
        // The status text changes to the active string once activation has gone through on the
        // backend.
        Looper.waitFor(() -> active.contentEquals(status.getText()));
        sdk.get().findViewById(R.id.displayTicketsDone).performClick();
        sdk.pause().stop().destroy();

        // On return the hub must reload: the pass is now on the active list and gone from the
        // available one, and the pager is on page 0.
        hub.restart().start().resume();
        RecyclerView activeList = activity.findViewById(R.id.activeTicketsRecyclerView);
        Looper.waitFor(() -> activeList.getAdapter().getItemCount() == 1 && available.getAdapter().getItemCount() == 0);
        assertEquals(0, pager.getCurrentItem());
    }
}
