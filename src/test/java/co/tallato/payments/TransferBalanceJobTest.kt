/*
 * Removes a fare card that still holds a balance and moves that balance onto another card through
 * TransferBalanceActivity. The old card holds 500 cents and the new one is 300 below
 * FareMediaApi.MAX_CARD_LIMIT, so a $4.00 transfer would overshoot the limit and $3.00 fills it
 * exactly. The remove screen's button leads to the transfer screen through the intent it starts.
 * The test then checks the limit error, whether the transfer button is enabled through typing and
 * re-picking the card, and finally both stored values.
 */
package co.tallato.payments

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.tallato.backend.FareMediaApi
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.FareMediumHostActivity
import co.tallato.massdot.R
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import co.tallato.transfer_balance.TransferBalanceActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Transfer balance between fare cards. */
@RunWith(RobolectricTestRunner::class)
class TransferBalanceJobTest {

    @Test
    fun movesTheBalanceOfACardBeingRemovedWithinTheCardLimit() {
        TestBackend.signIn("p9@example.com", "secret1")
        val account = TestBackend.get().account("p9@example.com")
        // storedValue is in cents: 500 is shown as $5.00 on the transfer screen.
        val old = FareMediaApi.createCard(account, "1", "Old").apply { storedValue = 500 }
        val new = FareMediaApi.createCard(account, "1", "New").apply { storedValue = FareMediaApi.MAX_CARD_LIMIT - 300 }
        val intent = Intent(ApplicationProvider.getApplicationContext(), FareMediumHostActivity.RemoveVirtualCard::class.java)
            .putExtra("fare_media", Gson().fromJson(FareMediaApi.json(old), FareMedium::class.java))
        val remove = Robolectric.buildActivity(FareMediumHostActivity.RemoveVirtualCard::class.java, intent).setup().get()
        val removeButton = remove.view<Button>(co.tallato.R.id.removeCardButton)
        // Waits until the remove button shows the transfer-balance title before clicking it, so
        // the click opens the transfer screen.
        Looper.waitFor { removeButton.text == remove.getString(R.string.transfer_balance_title) }
        removeButton.performClick()

        val transfer = Robolectric.buildActivity(TransferBalanceActivity::class.java, shadowOf(remove).nextStartedActivity).setup().get()
        Looper.waitFor { transfer.view<TextView>(R.id.fromCardName).text.startsWith("Old") }
        assertEquals("$5.00", transfer.view<TextView>(R.id.fromCardBalance).text.toString())
        val toCard = transfer.view<TextView>(R.id.toCardName)
        assertTrue(toCard.isEnabled)
        // Opens the destination popup, picks its first row and idles the main looper for 300 ms so
        // that delayed work from the pick runs before the next check.
        val pickNew = {
            toCard.performClick()
            val popup = shadowOf(ApplicationProvider.getApplicationContext<Application>()).latestPopupWindow
            rows(popup.contentView as RecyclerView)[0].performClick()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        pickNew()
        assertTrue(toCard.text.startsWith("New"))

        val amount = transfer.view<EditText>(R.id.transferAmount)
        val button = transfer.view<Button>(R.id.transferButton)
        // $4.00 would take the card past its limit, read from the server.
        Looper.waitFor { amount.setText("$4.00"); transfer.view<View>(R.id.maxLimitError).visibility == View.VISIBLE }
        assertFalse(button.isEnabled)
        // $3.00, that is 300 cents, brings the new card exactly to MAX_CARD_LIMIT, which is
        // allowed.
        amount.setText("$3.00")
        assertTrue(button.isEnabled)
        // a cleared amount disables the transfer, also once the card is picked again
        amount.setText("")
        assertFalse(button.isEnabled)
        // Picking the card again must not re-enable the button while the amount is still empty.
        pickNew()
        assertFalse(button.isEnabled)
        amount.setText("$3.00")
        assertTrue(button.isEnabled)
        button.performClick()
        // After the transfer, the new card holds MAX_CARD_LIMIT - 300 + 300 and the old one 500 -
        // 300 = 200.
        Looper.waitFor { new.storedValue == FareMediaApi.MAX_CARD_LIMIT }
        assertEquals(200, old.storedValue)
    }
}
