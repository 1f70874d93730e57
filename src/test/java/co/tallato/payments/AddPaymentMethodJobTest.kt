/*
 * Drives the add-payment screens through Robolectric for an account set up by signedInPayments.
 * Each test checks both the screen's result code and what was recorded in that account's payment
 * state. The PayPal test sets an approved nonce on BraintreeClient before opening the kinds
 * screen. The card test goes from the kinds list to the card form through the intent the list
 * starts. The wallet test opens the wallet screen from the intent that the settings menu's
 * add_wallet item builds. Looper.waitFor polls each asynchronous step before the next one is
 * taken.
 */
package co.tallato.payments

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.tallato.CustomerMobileApp
import co.tallato.addPaymentMethods.AddPaymentMethodsActivity
import co.tallato.add_payment_card.AddPaymentCardActivity
import co.tallato.add_wallet.AddWalletActivity
import co.tallato.massdot.R
import co.tallato.shared.ActionUtil
import co.tallato.testing.Looper
import com.braintreepayments.api.BraintreeClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Linking PayPal, adding a card and creating a wallet. */
@RunWith(RobolectricTestRunner::class)
class AddPaymentMethodJobTest {

    @After
    fun noApproval() {
        // approvedPayPalNonce is static, so clearing it after each test keeps one test's approval
        // from reaching another.
        BraintreeClient.approvedPayPalNonce = null
    }

    /** The kinds screen as the payment-methods screen opens it. */
    private fun kinds() = Intent(ApplicationProvider.getApplicationContext(), AddPaymentMethodsActivity::class.java)
        .putStringArrayListExtra("accepted_payments", arrayListOf("visa", "mastercard", "paypal"))
        .putExtra("shopping_cart_intent", false)

    @Test
    fun linksThePayPalAccountTheUserApproves() {
        val payments = signedInPayments("p3@example.com")
        BraintreeClient.approvedPayPalNonce = "fake-paypal-nonce"
        // setup() takes the activity through create, start and resume, so its fragment and list
        // exist before they are looked up.
        val controller = Robolectric.buildActivity(AddPaymentMethodsActivity::class.java, kinds()).setup()
        val activity = controller.get()
        val list = activity.view<RecyclerView>(co.tallato.R.id.recyclerViewPaymentMethods)
        val fragment = activity.supportFragmentManager.fragments.first()
        // payPalClient is read by reflection. Waiting for it to be set along with both rows means
        // the PayPal row can start its flow when clicked.
        val payPalClient = fragment.javaClass.getDeclaredField("payPalClient").apply { isAccessible = true }
        Looper.waitFor { list.adapter!!.itemCount == 2 && payPalClient.get(fragment) != null }

        // With visa, mastercard and paypal accepted, the card entry is row 0 and PayPal is row 1.
        rows(list)[1].performClick()
        // The private paypalFlowPending flag turning true shows that the click started the PayPal
        // flow before the activity is paused and resumed.
        Looper.waitFor { fragment.javaClass.getDeclaredField("paypalFlowPending").apply { isAccessible = true }.getBoolean(fragment) }
        // Back from the browser.
        controller.pause().resume()
        // Once the activity is finishing, the account must hold exactly one PayPal entry and the
        // result code must be 108.
        Looper.waitFor { activity.isFinishing }
        assertEquals(1, payments.paypal.size)
        assertEquals(108, shadowOf(activity).resultCode)
    }

    @Test
    fun addsATypedCard() {
        val payments = signedInPayments("p4@example.com")
        val kinds = Robolectric.buildActivity(AddPaymentMethodsActivity::class.java, kinds()).setup().get()
        val list = kinds.view<RecyclerView>(co.tallato.R.id.recyclerViewPaymentMethods)
        Looper.waitFor { list.adapter!!.itemCount == 2 }
        // Row 0 is the card entry. The shadow records the activity it starts instead of launching
        // it, so the form below is built from that same intent.
        rows(list)[0].performClick()
        val intent = shadowOf(kinds).nextStartedActivity
        assertEquals(AddPaymentCardActivity::class.java.name, intent.component!!.className)

        val form = Robolectric.buildActivity(AddPaymentCardActivity::class.java, intent).setup().get()
        form.view<EditText>(R.id.editTextCard).setText("4111111111111111")
        // Typed as 1230. The expiry field formats it as 12/30, and it is stored as 12/2030, as
        // checked at the end.
        form.view<EditText>(R.id.editTextExpiration).setText("1230")
        form.view<EditText>(R.id.editTextCVV).setText("123")
        form.view<EditText>(R.id.editTextZipCode).setText("02108")
        form.view<EditText>(R.id.editTextAddress).setText("1 Main St")
        form.view<EditText>(R.id.editTextLabel).setText("Work")
        val save = form.view<Button>(R.id.buttonSave)
        // Waiting for the save button to be enabled lets the form's validators accept the typed
        // fields before the click.
        Looper.waitFor { save.isEnabled }
        save.performClick()
        Looper.waitFor { form.isFinishing }
        assertEquals(700, shadowOf(form).resultCode)
        // single() fails unless exactly one card was saved for the account.
        val card = payments.cards.values.single()
        assertEquals("1111", card.get("last_four").asString)
        assertEquals("12/2030", card.get("expiration_date").asString)
    }

    @Test
    fun createsANamedWallet() {
        val payments = signedInPayments("p5@example.com")
        // Opened from the organisation's settings menu.
        val settings = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Searches every signed-in menu group for the add_wallet item; first throws if the
        // configured menu has none.
        val item = CustomerMobileApp.component.confHelper.settingsMenu.signedInMenuGroups
            .flatMap { it.menuItems }.first { it.action?.screen == "add_wallet" }
        val activity = Robolectric.buildActivity(AddWalletActivity::class.java, ActionUtil.getIntent(settings, item)).setup().get()
        activity.view<EditText>(co.tallato.R.id.editTextWalletNickName).setText("Commute")
        activity.view<Button>(co.tallato.R.id.buttonCreateWallet).performClick()
        Looper.waitFor { activity.isFinishing }
        assertEquals(800, shadowOf(activity).resultCode)
        assertEquals("Commute", payments.wallets.values.single().get("nickname").asString)
        // A newly created wallet starts with an available amount of 0.
        assertTrue(payments.wallets.values.single().get("available_amount").asInt == 0)
    }
}
