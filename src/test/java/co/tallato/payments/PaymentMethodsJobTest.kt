/*
 * Opens PaymentMethodsActivity the way the configured settings menu does and checks its list
 * against the account's payment state. openFromMenu finds the signed-in menu item whose action
 * screen is payment_methods and builds the activity from the intent ActionUtil gives for it.
 * titles reads the title text of each laid-out row and skips rows without a title view. The Google
 * Pay test changes the static PaymentsClient.readyToPay between two openings, and the @After hook
 * puts it back to false.
 */
package co.tallato.payments

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.tallato.addPaymentMethods.AddPaymentMethodsActivity
import co.tallato.massdot.R
import co.tallato.payment_methods.LoadMoneyWalletActivity
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.backend.PaymentsApi
import co.tallato.testing.Looper
import co.tallato.CustomerMobileApp
import co.tallato.shared.ActionUtil
import com.google.android.gms.wallet.PaymentsClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The saved payment methods, opened from the settings menu. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsJobTest {

    @After
    fun notReady() {
        // readyToPay is static, so it is reset after each test to keep Google Pay out of later
        // tests' lists.
        PaymentsClient.readyToPay = false
    }

    /** The screen the organisation's settings menu opens for "payment_methods". */
    private fun openFromMenu(): PaymentMethodsActivity {
        // A plain Activity is the context that ActionUtil.getIntent builds the intent from.
        val settings = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val item = CustomerMobileApp.component.confHelper.settingsMenu.signedInMenuGroups
            .flatMap { it.menuItems }.first { it.action?.screen == "payment_methods" }
        // The !! fails the test if the menu action gives no intent.
        val intent = ActionUtil.getIntent(settings, item)!!
        return Robolectric.buildActivity(PaymentMethodsActivity::class.java, intent).setup().get()
    }

    private fun titles(activity: PaymentMethodsActivity): List<String> =
        rows(activity.view(R.id.recyclerViewPaymentMethods)).mapNotNull {
            it.findViewById<TextView>(R.id.textViewPaymentMethodTitle)?.text?.toString()
        }

    @Test
    fun listsSavedCardsAndRemovesOne() {
        val payments = signedInPayments("p1@example.com")
        PaymentsApi.current.saveCard(payments, "4111111111111111", "Work", "12/2030")
        PaymentsApi.current.saveCard(payments, "5555555555554444", "Home", "11/2031")
        val activity = openFromMenu()
        val list = activity.view<RecyclerView>(R.id.recyclerViewPaymentMethods)
        // The cards and the organisation's pay-at-store row.
        Looper.waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        // Each card's title is its brand, last four digits and label.
        assertEquals(listOf("Visa 1111 Work", "MasterCard 4444 Home"), titles(activity))

        // Removing row 1, the MasterCard, must leave one card in the account and two rows in the
        // list.
        rows(list)[1].findViewById<android.view.View>(R.id.buttonRemovePaymentMethod).performClick()
        Looper.waitFor { payments.cards.size == 1 && list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Visa 1111 Work"), titles(activity))
    }

    @Test
    fun addOpensTheKindsTheOrganisationAccepts() {
        signedInPayments("p2@example.com")
        val activity = openFromMenu()
        val add = activity.view<android.view.View>(R.id.buttonAddPaymentMethod)
        // Waits until the add button is visible before clicking it.
        Looper.waitFor { add.visibility == android.view.View.VISIBLE }
        add.performClick()
        // The shadow records the started intent instead of launching it, so the kinds screen is
        // built from that intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AddPaymentMethodsActivity::class.java.name, intent.component!!.className)

        val kinds = Robolectric.buildActivity(AddPaymentMethodsActivity::class.java, intent).setup().get()
        val list = kinds.view<RecyclerView>(co.tallato.R.id.recyclerViewPaymentMethods)
        Looper.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Visa, MasterCard, AmericanExpress and Discover are one "card" entry; PayPal has only its logo.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Credit or debit card", rows(list)[0].findViewById<TextView>(co.tallato.R.id.textViewTitle).text)
    }

    @Test
    fun aWalletsLoadMoneyOpensReloadAndAutoload() {
        val payments = signedInPayments("p6@example.com")
        PaymentsApi.current.saveWallet(payments, "Commute")
        val activity = openFromMenu()
        val list = activity.view<RecyclerView>(R.id.recyclerViewPaymentMethods)
        // The wallet row plus the pay-at-store row make two.
        Looper.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        // The click goes to the Load money view inside the wallet row, not to the row itself.
        rows(list)[0].findViewById<TextView>(co.tallato.R.id.textViewLoadMoney).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LoadMoneyWalletActivity::class.java.name, intent.component!!.className)

        val load = Robolectric.buildActivity(LoadMoneyWalletActivity::class.java, intent).setup().get()
        val tabs = load.view<com.google.android.material.tabs.TabLayout>(co.tallato.R.id.tabs)
        // Reload is tab 0 and Autoload is tab 1, the tab AutoloadJobTest selects.
        assertEquals(2, tabs.tabCount)
        assertEquals("Reload", tabs.getTabAt(0)!!.text)
        assertEquals("Autoload", tabs.getTabAt(1)!!.text)
    }

    @Test
    fun googlePayIsListedOnlyWhenTheDeviceIsReady() {
        val payments = signedInPayments("p11@example.com")
        PaymentsApi.current.saveCard(payments, "4111111111111111", "Work", "12/2030")
        // readyToPay is false here, so only the saved card is titled.
        val notReady = openFromMenu()
        val list = notReady.view<RecyclerView>(R.id.recyclerViewPaymentMethods)
        Looper.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Visa 1111 Work"), titles(notReady))

        PaymentsClient.readyToPay = true
        val ready = openFromMenu()
        val readyList = ready.view<RecyclerView>(R.id.recyclerViewPaymentMethods)
        // Waiting for more than one row gives the Google Pay row time to appear before the titles
        // are read.
        Looper.waitFor { (readyList.adapter?.itemCount ?: 0) > 1 }
        assertEquals(listOf("Visa 1111 Work", "Google Pay"), titles(ready))
    }
}
