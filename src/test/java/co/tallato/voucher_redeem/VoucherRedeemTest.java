/*
 * Issues one voucher for two products through TicketsApi, then redeems it twice, each time in a
 * fresh activity. The code is filled into the VoucherCodeView one character per box, and the
 * account's pass count is checked after each attempt: two after the first and still two after the
 * second.
 */
package co.tallato.voucher_redeem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import co.tallato.R;
import co.tallato.backend.Backend;
import co.tallato.backend.TicketsApi;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;
import co.tallato.voucher_redeem.widgets.VoucherCodeView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A voucher code typed into the code boxes adds its passes once; the same code again is
 * refused as invalid (66704) and the boxes are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherRedeemTest {

    @Test
    public void voucherAddsItsPassesOnlyOnce() {
        String user = "voucher@example.com";
        Backend backend = TestBackend.get();
        TestBackend.signIn(user, "secret1");
        TicketsApi tickets = TicketsApi.of(backend);
        tickets.issueVoucher("AB12CD34", "Bus Day Pass", "Bus Single Ride");

        VoucherRedeemActivity first = Robolectric.buildActivity(VoucherRedeemActivity.class).setup().get();
        type(first.findViewById(R.id.voucherCode), "AB12CD34");
        Looper.waitFor(() -> first.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        // One pass for each product named in issueVoucher.
        assertEquals(2, tickets.passUuidsOf(user).size());

        VoucherRedeemActivity second = Robolectric.buildActivity(VoucherRedeemActivity.class).setup().get();
        VoucherCodeView code = second.findViewById(R.id.voucherCode);
        type(code, "AB12CD34");
        Looper.waitFor(() -> second.findViewById(R.id.failureMessage).getVisibility() == View.VISIBLE);
        // An empty value shows the boxes were cleared after the refusal.
        assertEquals("", code.getValue());
        assertEquals(View.GONE, second.findViewById(R.id.successLayout).getVisibility());
        assertEquals(2, tickets.passUuidsOf(user).size());
    }

    /**
     * Child i of the view is box i, so the eight-character code needs at least eight boxes.
     */
    private static void type(VoucherCodeView code, String text) {
        for (int i = 0; i < text.length(); i++) {
            ((EditText) code.getChildAt(i)).setText(text.substring(i, i + 1));
            // Moves the main looper's clock on 150 ms after each box, which runs whatever was
            // posted for that keystroke before the next box is filled.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }
}
