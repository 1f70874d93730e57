/*
 * Robolectric test of the inbox. Two notifications are sent to a signed-in user, and the list is
 * laid out by hand so its first row can be clicked. The test then waits for the detail title, and
 * for the unread count read through the app's interactor to drop from 2 to 1.
 */
package co.tallato.appnotification;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.tallato.R;
import co.tallato.backend.Backend;
import co.tallato.backend.TicketsApi;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;
import co.tallato.CustomerMobileApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;

/**
 * The inbox lists the user's notifications; opening one shows its details and marks it read, so
 * the unread count drops.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void openingANotificationShowsItAndMarksItRead() {
        String user = "inbox@example.com";
        Backend backend = TestBackend.get();
        TestBackend.signIn(user, "secret1");
        TicketsApi tickets = TicketsApi.of(backend);
        tickets.notify(user, "Detour", "Route 5 detours this weekend.", null);
        tickets.notify(user, "New fares", "Fares change on the 1st.", null);

        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notificationRecyclerView);
        Looper.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, unreadCount());
        // A RecyclerView makes no view holders until it is measured and laid out, so without this
        // the lookup below would find nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is expected to hold the first notification sent, as the title checked next
        // shows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Looper.waitFor(() -> {
            TextView title = activity.findViewById(R.id.accessibilityFocusView);
            return title != null && "Detour".contentEquals(title.getText());
        });
        // Marking as read is not immediate, so the count is polled instead of being asserted once.
        Looper.waitFor(() -> unreadCount() == 1);
    }

    /**
     * Runs the unread-count interactor and waits, pumping the looper, until its first value
     * arrives. -1 means no value yet, and an error fails the test through AssertionError.
     */
    private static int unreadCount() {
        GetUnreadNotificationsCount count = CustomerMobileApp.Companion.getComponent().getUnreadNotificationsCount();
        // A one-element array lets the anonymous subscriber write the result, because a captured
        // local must be effectively final.
        int[] result = {-1};
        count.execute(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(Integer integer) {
                result[0] = integer;
            }
        });
        Looper.waitFor(() -> result[0] >= 0);
        return result[0];
    }
}
