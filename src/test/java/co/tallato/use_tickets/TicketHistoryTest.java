/*
 * Runs the hub's history page with the backend's clock moved forward. Three passes from two orders
 * are activated through the REST client. Then TicketsApi's clock is set two hours ahead so that
 * they count as past. The test pages the list with its load-more row and resends one receipt. The
 * @After method puts back the real clock, even when the test fails.
 */
package co.tallato.use_tickets;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.tallato.R;
import co.tallato.backend.Backend;
import co.tallato.backend.TicketsApi;
import co.tallato.data.net.RestClients;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Passes past their active time are listed on the history page two at a time, with a row that
 * loads the next page; a pass's receipt can be sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketHistoryTest {

    private TicketsApi tickets;

    @After
    public void restoreClock() {
        // tickets is still null when the test failed before TicketsApi.of.
        if (tickets != null) tickets.clock = System::currentTimeMillis;
    }

    @Test
    public void historyPagesExpiredPassesAndResendsAReceipt() {
        String user = "history@example.com";
        Backend backend = TestBackend.get();
        TestBackend.signIn(user, "secret1");
        TicketPages.shown();
        tickets = TicketsApi.of(backend);
        String first = tickets.addPass(user, "Bus Single Ride", "order-h1");
        String second = tickets.addPass(user, "Bus Single Ride", "order-h1");
        String third = tickets.addPass(user, "Rail Zone 1 Single", "order-h2");
        // Activation goes straight to the REST API and blocks for its reply, so all three passes
        // are active before the clock is moved.
        RestClients.overtureRestApi().activatePasses(Map.of("pass_uuids", List.of(first, second, third))).toBlocking().first();
        // 2 * 60 * 60 * 1000 gives 7,200,000 ms, two hours on; the passes must be past their
        // active time by then for the history page to list them.
        long later = System.currentTimeMillis() + 2 * 60 * 60 * 1000L;
        tickets.clock = () -> later;

        // Pager position 2 is the history page.
        UseTicketsActivity activity = Robolectric.buildActivity(UseTicketsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        RecyclerView history = activity.findViewById(R.id.historyTicketsRecyclerView);
        // With pages of two, rows 0 and 1 are passes and row 2 has view type 1, the row that loads
        // the next page.
        Looper.waitFor(() -> history.getAdapter().getItemCount() == 3 && history.getAdapter().getItemViewType(2) == 1);
        layout(history);
        history.findViewHolderForAdapterPosition(2).itemView.performClick();
        // After the click, row 2 has view type 0: the third pass has taken the place of the
        // load-more row.
        Looper.waitFor(() -> history.getAdapter().getItemCount() == 3 && history.getAdapter().getItemViewType(2) == 0);

        layout(history);
        // Row 0's more sheet is used; the assertion below needs that row to be a pass of order-h1.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreDots).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.resendReceipt).performClick();
        Looper.waitFor(() -> tickets.receiptsSentTo(user).contains("order-h1"));
        // Exactly one receipt went to the user, so resending did not also send the receipt of
        // order-h2.
        assertEquals(1, tickets.receiptsSentTo(user).size());
    }

    /**
     * Laying the list out again before each lookup lets findViewHolderForAdapterPosition see the
     * rows, including those added after the next page loads.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
