/*
 * Sets autoload on a wallet and on a fare card through AutoloadFragment, then reads each back.
 * Both paths save a card for the account first and choose options through the save extension. They
 * then wait for the account's autoload map to fill and check the stored amount and threshold.
 * Reopening the screen must restore the same checked ids. The wallet path reaches the fragment
 * through the second tab of LoadMoneyWalletActivity, and the fare-card path through the Autoload
 * action of ManageCardsActivity.
 */
package co.tallato.payments

import android.content.Intent
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.tallato.autoload.AutoloadActivity
import co.tallato.autoload.AutoloadFragment
import co.tallato.backend.FareMediaApi
import co.tallato.backend.PaymentsApi
import co.tallato.manage.ManageCardsActivity
import co.tallato.massdot.R
import co.tallato.payment_methods.LoadMoneyWalletActivity
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Autoload of a wallet or of a fare card; paying cash at a store is in OrdersTest, from checkout. */
@RunWith(RobolectricTestRunner::class)
class AutoloadJobTest {

    /**
     * Opens LoadMoneyWalletActivity for the wallet and selects tab 1. Idling the main looper lets
     * the fragment change run before the fragments are searched, and first throws if no
     * AutoloadFragment is resumed.
     */
    private fun autoloadTab(wallet: Wallet): AutoloadFragment {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoadMoneyWalletActivity::class.java).putExtra("wallet", wallet)
        val activity = Robolectric.buildActivity(LoadMoneyWalletActivity::class.java, intent).setup().get()
        activity.view<com.google.android.material.tabs.TabLayout>(co.tallato.R.id.tabs).getTabAt(1)!!.select()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<AutoloadFragment>().first { it.isResumed }
    }

    /** Once the options and the card show: chooses the amount and threshold, gives the CVV and saves. */
    private fun AutoloadFragment.save(amount: Int, threshold: Int) {
        // Waits for three amount options, three threshold options and the saved card ending 1111.
        // This ensures the ids checked below exist and a card is shown to take the CVV.
        Looper.waitFor { radioGroupAmount.childCount == 3 && radioGroupBalance.childCount == 3 && textViewCardNumber.text == "1111" }
        // check takes radio button ids, here 0 to 2. Amount 1 with threshold 0 stores 2000 and
        // 500, and amount 2 with threshold 1 stores 5000 and 1000.
        radioGroupAmount.check(amount)
        radioGroupBalance.check(threshold)
        editTextCVV.setText("123")
        buttonSaveAutoload.performClick()
    }

    @Test
    fun setsAWalletAutoloadAndReadsItBack() {
        val payments = signedInPayments("p7@example.com")
        PaymentsApi.current.saveCard(payments, "4111111111111111", "Work", "12/2030")
        // saveWallet gives JSON, which Gson parses into the Wallet model that the screen is opened
        // with.
        val wallet = Gson().fromJson(PaymentsApi.current.saveWallet(payments, "Commute"), Wallet::class.java)

        autoloadTab(wallet).save(amount = 1, threshold = 0)
        Looper.waitFor { payments.walletAutoloads.isNotEmpty() }
        // The map is keyed by the wallet's uuid, and !! fails the test if that wallet has no
        // entry.
        val saved = payments.walletAutoloads[wallet.uuid]!!
        assertEquals(2000, saved.get("autoload_value").asInt)
        assertEquals(500, saved.get("autoload_threshold_value").asInt)

        // A newly built screen must show the saved choices as the same checked ids, amount 1 and
        // threshold 0.
        val again = autoloadTab(wallet)
        Looper.waitFor { again.radioGroupAmount.checkedRadioButtonId == 1 }
        assertEquals(0, again.radioGroupBalance.checkedRadioButtonId)
    }

    /** The autoload screen that the card menu's Autoload item opens. */
    private fun autoloadScreen(intent: Intent): AutoloadFragment {
        val activity = Robolectric.buildActivity(AutoloadActivity::class.java, intent).setup().get()
        // single() fails unless the activity hosts exactly one AutoloadFragment.
        return activity.supportFragmentManager.fragments.filterIsInstance<AutoloadFragment>().single()
    }

    @Test
    fun setsAFareCardAutoloadFromTheCardMenuAndReadsItBack() {
        val email = "p7card@example.com"
        val payments = signedInPayments(email)
        PaymentsApi.current.saveCard(payments, "4111111111111111", "Work", "12/2030")
        // The fare card is created for the same account whose payment state holds the saved card,
        // so the autoload screen has a card to charge.
        val card = FareMediaApi.createCard(TestBackend.get().account(email), "1", "Commute")
        val manage = Robolectric.buildActivity(ManageCardsActivity::class.java).setup().get()
        // Waits for a selected fare medium and a non-empty action list. A missing list or adapter
        // counts as 0 items.
        Looper.waitFor { manage.selectedFareMedium != null && (manage.findViewById<RecyclerView>(co.tallato.R.id.recyclerViewCardActions)?.adapter?.itemCount ?: 0) > 0 }
        // Finds the action row titled Autoload. The intent it starts must carry the card's uuid as
        // fare_media_id.
        rows(manage.view(co.tallato.R.id.recyclerViewCardActions)).first { it.findViewById<TextView>(R.id.textViewTitle).text == "Autoload" }.performClick()
        val intent = shadowOf(manage).nextStartedActivity
        assertEquals(card.uuid, intent.getStringExtra("fare_media_id"))

        autoloadScreen(intent).save(amount = 2, threshold = 1)
        Looper.waitFor { payments.fareMediumAutoloads.isNotEmpty() }
        val saved = payments.fareMediumAutoloads[card.uuid]!!
        assertEquals(5000, saved.get("autoload_value").asInt)
        assertEquals(1000, saved.get("autoload_threshold_value").asInt)

        // Reuses the same intent, so the reopened screen loads this card's saved autoload.
        val again = autoloadScreen(intent)
        Looper.waitFor { again.radioGroupAmount.checkedRadioButtonId == 2 }
        assertEquals(1, again.radioGroupBalance.checkedRadioButtonId)
    }
}
