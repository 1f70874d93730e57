package co.tallato.use_tickets

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.tallato.R
import co.tallato.backend.FareMediaApi
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import co.tallato.transfer_virtual_card.TransferVirtualCardActivity
import co.tallato.transfer_virtual_card.TransferVirtualCardFragment

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The tickets hub's fare-medium view (the organisation config's): the user's virtual card and its code. */
@RunWith(RobolectricTestRunner::class)
class FareMediumTest {

    /**
     * Measures at exactly 1080 by 1920 and lays out so the RecyclerView binds holders; the !!
     * fails when the position is out of range or not laid out.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The card shows its name, number and the code the server issued. */
    @Test
    fun hubShowsTheVirtualCardWithItsCode() {
        val card = FareMediaApi.createCard(TestBackend.signIn("barcode@example.com", "secret1"), "1", "Commute")
        val hub = Robolectric.buildActivity(UseTicketsActivity::class.java).setup().get()
        val cards = hub.findViewById<RecyclerView>(R.id.fare_medium_recycler_view)
        Looper.waitFor { cards.adapter!!.itemCount == 1 }
        val row = cards.row(0)
        assertEquals("Commute", row.findViewById<TextView>(R.id.fareMediumName).text.toString())
        // The expected text is the fare_medium_id string formatted with the card's printed number.
        assertEquals(hub.getString(R.string.fare_medium_id, card.printedCardNumber), row.findViewById<TextView>(R.id.fareMediumNumber).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.fareMediumQrCode).visibility)
    }

    /** With no card on this phone, the user's virtual card is moved here from the other phone. */
    @Test
    fun virtualCardMovesToThisDevice() {
        val account = TestBackend.signIn("mover@example.com", "secret1")
        // The card's device becomes what a second backend sign-in of the same account returns, so
        // the card sits on another device than the app's session.
        FareMediaApi.createCard(account, "1", "Old phone").device = TestBackend.get().signIn(account)
        val hub = Robolectric.buildActivity(UseTicketsActivity::class.java).setup().get()
        val transfer = hub.findViewById<View>(R.id.transferVirtualCardButton)
        Looper.waitFor { transfer.visibility == View.VISIBLE }
        transfer.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Confirming starts the transfer screen for a result. Robolectric only records that start,
        // so the request's intent is used below to build the screen.
        val request = shadowOf(hub).nextStartedActivityForResult

        val screen = Robolectric.buildActivity(TransferVirtualCardActivity::class.java, request.intent).setup().get()
        val state = screen.findViewById<View>(R.id.frame_layout_loading)
        val title = screen.findViewById<TextView>(R.id.title_loading)
        // Waits until the loading overlay is gone while the title still reads the loading text.
        Looper.waitFor { title.text.toString() == screen.getString(R.string.loading) && state.visibility == View.GONE }
        screen.findViewById<View>(R.id.selectCardText).performClick()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container) as TransferVirtualCardFragment
        // The popup's list is laid out through row so its first card row exists to be clicked.
        fragment.popupWindow!!.contentView.findViewById<RecyclerView>(R.id.cardsRecyclerView).row(0).performClick()
        screen.findViewById<View>(R.id.transferButton).performClick()
        Looper.waitFor { title.text.toString() == screen.getString(R.string.success) }
        screen.findViewById<View>(R.id.positiveActionButtonNormal).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // The result is delivered to the hub by hand and matched to the request through its
        // intent.
        shadowOf(hub).receiveResult(request.intent, Activity.RESULT_OK, null)
        val cards = hub.findViewById<RecyclerView>(R.id.fare_medium_recycler_view)
        Looper.waitFor { cards.adapter!!.itemCount == 1 }
        assertEquals("Old phone", cards.row(0).findViewById<TextView>(R.id.fareMediumName).text.toString())
    }
}
