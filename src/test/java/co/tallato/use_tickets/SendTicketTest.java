/*
 * Drives the tickets hub under Robolectric against the test backend. The sender signs in and gets
 * one pass through TicketsApi. The test then opens that pass's more sheet, picks transfer, types
 * the receiver's address into the send dialog and confirms. Finally it reads both accounts' pass
 * uuids from the backend to check that the pass changed hands.
 */
package co.tallato.use_tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.tallato.R;
import co.tallato.backend.Backend;
import co.tallato.backend.TicketsApi;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A ticket sent from its "more" sheet to another account's e-mail address leaves the sender and
 * is the receiver's.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTicketTest {

    @Test
    public void sentTicketMovesToTheReceiver() throws InterruptedException {
        String sender = "sender@example.com";
        String receiver = "receiver@example.com";
        Backend backend = TestBackend.get();
        // The check keeps the test runnable when the receiver's account already exists on this
        // backend.
        if (!backend.userExists(receiver)) backend.createUser(receiver, "secret2");
        TestBackend.signIn(sender, "secret1");
        // Empties the remote fare-medium configs before the hub is built, so the hub shows its
        // pages and the available list found by id below.
        TicketPages.shown();
        TicketsApi tickets = TicketsApi.of(backend);
        String pass = tickets.addPass(sender, "Bus Day Pass", "order-s1");

        UseTicketsActivity activity = Robolectric.buildActivity(UseTicketsActivity.class).setup().get();
        RecyclerView available = activity.findViewById(R.id.availableTicketsRecyclerView);
        Looper.waitFor(() -> available.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition only returns rows that have been laid out, so the list
        // is measured and laid out at a fixed 1080 by 1920 first; otherwise the holder would be
        // null.
        available.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        available.layout(0, 0, 1080, 1920);
        available.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreDots).performClick();
        // The more sheet is the latest dialog shown; its transfer item leads to the send dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.transferPass).performClick();

        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this is
        // the page at position 1; the send dialog is its child fragment tagged available.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        Looper.waitFor(() -> page.getChildFragmentManager().findFragmentByTag("available") != null);
        Dialog dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("available")).getDialog();
        Thread.sleep(700); // the address is checked once typing pauses; the first pause is the empty field's
        Looper.waitFor(() -> true);
        ((EditText) dialog.findViewById(R.id.email)).setText(receiver);
        View send = dialog.findViewById(R.id.send);
        Looper.waitFor(send::isEnabled);
        // Sending asks for confirmation in a MaterialDialog, and the next line accepts it with the
        // positive button.
        send.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        TextView title = dialog.findViewById(R.id.title);
        String sent = activity.getString(R.string.send_ticket_success_alert_title);
        // The send dialog's title changing to the success text marks the end of the transfer, so
        // only then are the backend's lists read.
        Looper.waitFor(() -> sent.contentEquals(title.getText()));
        assertFalse(tickets.passUuidsOf(sender).contains(pass));
        // assertEquals needs the receiver to own no other pass, only the one just sent.
        assertEquals(List.of(pass), tickets.passUuidsOf(receiver));
    }
}
