package co.tallato.ticket_storage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.tallato.R;
import co.tallato.backend.Backend;
import co.tallato.backend.TicketsApi;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tapping a cloud pass's icon moves it to this device, and the lists show it there.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketStorageTest {

    @Test
    public void cloudPassMovesToTheDevice() {
        String user = "storage@example.com";
        Backend backend = TestBackend.get();
        TestBackend.signIn(user, "secret1");
        TicketsApi tickets = TicketsApi.of(backend);
        String pass = tickets.addPass(user, "Rail Zone 1 Monthly", "order-t1");

        TicketStorageActivity activity = Robolectric.buildActivity(TicketStorageActivity.class).setup().get();
        RecyclerView cloud = activity.findViewById(R.id.cloudPassRecyclerView);
        RecyclerView device = activity.findViewById(R.id.devicePassRecyclerView);
        // Both lists fill from background loads; waitFor idles the main looper until the counts
        // match or 10 seconds pass.
        Looper.waitFor(() -> cloud.getAdapter().getItemCount() == 1 && device.getAdapter().getItemCount() == 0);
        // The RecyclerView binds view holders only once it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        cloud.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        cloud.layout(0, 0, 1080, 1920);
        cloud.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ticketIcon).performClick();

        Looper.waitFor(() -> cloud.getAdapter().getItemCount() == 0 && device.getAdapter().getItemCount() == 1);
        assertEquals(0, tickets.storageOf(user, pass));
    }
}
