/*
 * Tests ordering end to end against TestBackend's store, payments, tickets and fare media APIs. It
 * covers checkout of a cart stored by fillCart, choosing a payment method, an Ideal payment's bank
 * choice, passes put on a fare card, and a wallet reload. It also covers order history paging,
 * pay-at-store receipts, refund sections, and the repurchase and trip planner paths into the
 * store. checkout and choosePaymentMethod drive AcceptPaymentActivity the way the cart and the
 * payment methods screen do. saveCard and placeOrder set up state directly through the APIs and
 * the product repository, so a test can start partway along. Results are read back from the
 * backend's recorded orders, passes and wallets, not only from the screen.
 */
package co.tallato.store

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.authentication.latestDialogText
import co.tallato.backend.Backend
import co.tallato.backend.FareMediaApi
import co.tallato.backend.PaymentsApi
import co.tallato.backend.StoreApi
import co.tallato.backend.TicketsApi
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.massdot.R
import co.tallato.incomm.SelectRetailerActivity
import co.tallato.incomm.retailer_details.RetailerDetailsActivity
import co.tallato.purchase_history.OrderHistoryActivity
import co.tallato.receipt.ReceiptActivity
import co.tallato.sdk.model.common.Order
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.Ideal
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.payment_methods.LoadMoneyWalletActivity
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.payments.rows
import co.tallato.shopping_cart.AcceptPaymentFragment
import co.tallato.sdk.post_body.CreateOrder
import co.tallato.shopping_cart.AcceptPaymentActivity
import co.tallato.store.CartTest.Companion.cartLines
import co.tallato.store.CartTest.Companion.fillCart
import co.tallato.store.StoreScreens.menuIntent
import co.tallato.store.StoreScreens.tap
import co.tallato.store.StoreScreens.tapInDialog
import co.tallato.store.StoreScreens.waitForText
import co.tallato.store.StoreScreens.waitUntil
import co.tallato.store.StoreScreens.withText
import co.tallato.testing.TestBackend
import co.tallato.use_tickets.TicketPages
import co.tallato.use_tickets.UseTicketsActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rx.schedulers.Schedulers

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    companion object {
        /** The pay-at-store row, as the list names it with the organisation's limits. */
        private const val PAY_AT_STORE = "Pay cash at a store ($10 to $500)"
    }

    /** Checkout of the cart, for the fare card of this id when the store was opened for one. */
    private fun checkout(fareMediumId: String? = null): AcceptPaymentActivity {
        // The intent is built by hand with origin shopping_cart, the extra the cart's checkout
        // button sends. A null fareMediumId means checkout for no fare card.
        val intent = Intent().setClassName(CustomerMobileApp.component.application, AcceptPaymentActivity::class.java.name)
            .putExtra("origin", "shopping_cart").putExtra("fareMediumId", fareMediumId)
        return Robolectric.buildActivity(AcceptPaymentActivity::class.java, intent).setup().get()
    }

    /**
     * Chooses a method on the payment methods screen: taps the row of that title, or answers with
     * the method (one the list can't show) as its "selected_card".
     */
    private fun choosePaymentMethod(checkout: Activity, method: Any) {
        tap(checkout, checkout.getString(R.string.shopping_cart_change_payment_method))
        // The change button must start the payment methods screen for a result, flagged with
        // shopping_cart_intent.
        val request = shadowOf(checkout).nextStartedActivityForResult
        assertTrue(request.intent.getBooleanExtra("shopping_cart_intent", false))
        // A non-String method is a model object, sent straight back as the only element of
        // selected_card. A String is tapped as a row title on a real PaymentMethodsActivity, whose
        // result intent becomes the answer.
        val answer = if (method !is String) Intent().putParcelableArrayListExtra("selected_card", arrayListOf(method as Parcelable))
            else Robolectric.buildActivity(PaymentMethodsActivity::class.java, request.intent).setup().get().also { tap(it, method) }.let { shadowOf(it).resultIntent }
        // Delivering RESULT_OK against the original request intent makes checkout take the chosen
        // method.
        shadowOf(checkout).receiveResult(request.intent, Activity.RESULT_OK, answer)
    }

    /** Saves the user a card, which the payment methods screen names "Visa 1111 Work"; gives its uuid. */
    private fun saveCard(email: String): String =
        PaymentsApi.current.saveCard(PaymentsApi.current.account(email), "4111111111111111", "Work", "12/2030").get("uuid").asString

    private fun shownMethod(checkout: Activity) = checkout.findViewById<TextView>(R.id.paymentMethodTextView).text.toString()

    private fun money(cents: Int) = CustomerMobileApp.conf.getConfigurationPurchaseOptionsCurrencySymbol(cents)

    /**
     * A method the user never saved doesn't pay; paying the cart with a saved card (named as the
     * list names it) places its items and total as one order and empties the cart.
     */
    @Test
    fun checkoutPlacesTheCartAsAnOrder() {
        val account = TestBackend.signIn("buyer@example.com", "secret1")
        saveCard(account.email)
        fillCart(listOf("p-bus-single", "Bus Single Ride", 250, 2), listOf("p-rail-z1-single", "Rail Zone 1 Single", 350, 1))
        val checkout = checkout()
        waitForText(checkout, money(850))
        // A Card carrying only the uuid card-1 is not among the user's saved cards, so the pay
        // attempt below ends in the not-found dialog.
        choosePaymentMethod(checkout, Gson().fromJson("{\"uuid\":\"card-1\"}", Card::class.java))
        tap(checkout, checkout.getString(R.string.shopping_cart_pay))
        assertEquals("Payment method not found", latestDialogText())
        tapInDialog(checkout.getString(R.string.ok))
        choosePaymentMethod(checkout, "Visa 1111 Work")
        assertEquals("Visa 1111 Work", shownMethod(checkout))
        tap(checkout, checkout.getString(R.string.shopping_cart_pay))
        // A successful payment also shows a dialog; its OK leads on, and the test then waits for
        // the next activity to be started.
        tapInDialog(checkout.getString(R.string.ok))
        waitUntil { shadowOf(checkout).peekNextStartedActivity() != null }

        val order = StoreApi.ordersOf(account).single()
        // 2 × 250 + 350 = 850. The order holds one item per unit, so the bus ride appears twice.
        assertEquals(850, order.get("total").asInt)
        assertEquals(listOf("Bus Single Ride", "Bus Single Ride", "Rail Zone 1 Single"),
            order.getAsJsonArray("order_items").map { it.asJsonObject.get("name").asString })
        assertEquals(emptyList<Any>(), cartLines())
        assertEquals(UseTicketsActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
        // Three passes: one per unit bought.
        assertEquals(3, TicketsApi.of(TestBackend.get()).passUuidsOf(account.email).size)
    }

    /** An iDEAL payment asks for the bank first and pays with it. */
    @Test
    fun idealPaymentAsksForTheBank() {
        val account = TestBackend.signIn("ideal@example.com", "secret1")
        fillCart(listOf("p-rail-z2-single", "Rail Zone 2 Single", 500, 1))
        val checkout = checkout()
        // The Ideal method object is passed straight back, as the list can't show it. Paying then
        // asks for a bank in a dialog, and the tapped bank completes the order.
        choosePaymentMethod(checkout, Gson().fromJson("{\"uuid\":\"ideal-1\"}", Ideal::class.java))
        tap(checkout, checkout.getString(R.string.shopping_cart_pay))
        tapInDialog("Rabobank")
        waitUntil { StoreApi.ordersOf(account).isNotEmpty() }
        assertEquals("IDEAL", StoreApi.ordersOf(account).single().get("payment_type").asString)
    }

    /** Checkout for a fare card (the store opened from the card, as its student-pass check does) puts the passes on it. */
    @Test
    fun checkoutForACardPutsThePassesOnIt() {
        val account = TestBackend.signIn("forcard@example.com", "secret1")
        saveCard(account.email)
        // The backend fills this card's fares when an order is placed for it.
        val card = FareMediaApi.createCard(account, "2", "Campus")
        fillCart(listOf("p-rail-z1-month", "Rail Zone 1 Monthly", 9000, 1))
        // Passing the card's id directs the purchase to the card, so the account gets no separate
        // passes, as the last assertion checks.
        val checkout = checkout(card.fareMediumId)
        choosePaymentMethod(checkout, "Visa 1111 Work")
        tap(checkout, checkout.getString(R.string.shopping_cart_pay))
        waitUntil { card.fares.isNotEmpty() }
        assertEquals(listOf("Rail Zone 1 Monthly"), card.fares.map { it.get("name").asString })
        assertEquals(emptyList<String>(), TicketsApi.of(TestBackend.get()).passUuidsOf(account.email))
    }

    /** The wallet's reload tab: checkout loads the amount chosen into the wallet and leaves the cart as it is. */
    @Test
    fun reloadTabLoadsTheWallet() {
        TestBackend.signIn("reload@example.com", "secret1")
        saveCard("reload@example.com")
        val payments = PaymentsApi.current.account("reload@example.com")
        // Gson turns the saved wallet's JSON into the Wallet parcelable that the load screen takes
        // as its extra.
        val wallet = Gson().fromJson(PaymentsApi.current.saveWallet(payments, "Commute"), Wallet::class.java)
        fillCart(listOf("p-bus-single", "Bus Single Ride", 250, 1))
        val load = Robolectric.buildActivity(LoadMoneyWalletActivity::class.java, Intent().setClassName(
            CustomerMobileApp.component.application, LoadMoneyWalletActivity::class.java.name).putExtra("wallet", wallet)).setup().get()
        // The reload UI is the single AcceptPaymentFragment inside LoadMoneyWalletActivity, and
        // every tap below is scoped to its view.
        val reload = load.supportFragmentManager.fragments.filterIsInstance<AcceptPaymentFragment>().single().requireView()
        // The amount buttons appear after loading. The 2000-cent one is tapped, and the same
        // amount is later expected as the wallet's available amount.
        waitUntil { withText(reload, money(2000)) != null }
        tap(withText(reload, money(2000))!!)
        choosePaymentMethod(load, "Visa 1111 Work")
        tap(withText(reload, load.getString(R.string.shopping_cart_pay))!!)
        waitUntil { payments.wallets[wallet.uuid]!!.get("available_amount").asInt == 2000 }
        // The bus line filled above is still the cart's only line, so the reload neither paid for
        // nor emptied it.
        assertEquals(1, cartLines().size)
    }

    /** Places an order through the app's product repository, paid with the saved card of this uuid. */
    private fun placeOrder(card: String, product: String, quantity: Int, price: Int) {
        val createOrder = CreateOrder().apply {
            items.add(CreateOrder.Item(product, quantity, false))
            // Total is unit price × quantity; for example, 250 × 3 = 750.
            total = price * quantity
            paymentMethodUuid = card
            paymentType = "CARD"
        }
        // subscribeOn(Schedulers.immediate()) with toBlocking().single() runs the purchase on the
        // test thread and waits for its one result.
        CustomerMobileApp.component.productRepository.purchaseProducts(createOrder, emptyMap())
            .subscribeOn(Schedulers.immediate()).toBlocking().single()
    }

    private fun openHistory(): OrderHistoryActivity {
        // Opens history with the intent that the purchase_history item of the signed-in settings
        // menu produces.
        val items = CustomerMobileApp.conf.settingsMenu.signedInMenuGroups.flatMap { it.menuItems }
        return Robolectric.buildActivity(OrderHistoryActivity::class.java, menuIntent("purchase_history", items)).setup().get()
    }

    /** The orders show newest first, four at a time, and "load more" brings the rest. */
    @Test
    fun historyPagesThroughTheOrders() {
        val card = saveCard(TestBackend.signIn("history@example.com", "secret1").email)
        // Five orders of 1 to 5 bus rides at 250 give totals of 250, 500, 750, 1000 and 1250; the
        // newest is 1250.
        for (quantity in 1..5) placeOrder(card, "p-bus-single", quantity, 250)
        val history = openHistory()
        waitForText(history, money(1250))
        // With four orders per page, the oldest (250) is not shown until more are loaded.
        assertNull(withText(history.window.decorView, money(250)))
        val list = history.findViewById<androidx.recyclerview.widget.RecyclerView>(co.tallato.R.id.orderHistoryRecView)!!
        // Scrolling to position 4 lays out the row past the first four orders, so the load more
        // text can be found and tapped.
        list.scrollToPosition(4)
        tap(history, history.getString(R.string.purchase_history_load_more))
        // Six items: one more than the five orders.
        waitUntil { list.adapter!!.itemCount == 6 }
        // Position 4 now holds the fifth and oldest order, whose 250 total must appear.
        list.scrollToPosition(4)
        waitForText(history, money(250))
    }

    /**
     * Pay at a store, chosen in checkout, places a pending order; its receipt shows it unpaid,
     * and "Complete transaction" finds a store that shows the order's barcode.
     */
    @Test
    fun payAtStoreOrderIsCompletedAtAStore() {
        val account = TestBackend.signIn("receipt@example.com", "secret1")
        fillCart(listOf("p-bus-day", "Bus Day Pass", 600, 2))
        val checkout = checkout()
        // Pay at store is chosen by tapping its row title on the payment methods screen.
        choosePaymentMethod(checkout, PAY_AT_STORE)
        assertEquals(PAY_AT_STORE, shownMethod(checkout))
        tap(checkout, checkout.getString(R.string.shopping_cart_pay))
        tapInDialog(checkout.getString(R.string.ok))
        val order = StoreApi.ordersOf(account).single()
        // No payment was taken, so the order stays PAYMENTS_PENDING.
        assertEquals("PAYMENTS_PENDING", order.get("payment_status").asString)

        val history = openHistory()
        // The history row is found by its 2x quantity text, and clicking it starts the receipt.
        tap(history, "2x")
        val receipt = Robolectric.buildActivity(ReceiptActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        waitForText(receipt, receipt.getString(R.string.purchase_history_unpaid_status))
        // 2 × 600 = 1200.
        assertEquals(money(1200), receipt.findViewById<TextView>(R.id.totalTextView)!!.text.toString())
        tap(receipt, receipt.getString(R.string.receipt_complete_transaction))
        waitUntil { shadowOf(receipt).peekNextStartedActivity()?.component?.className == SelectRetailerActivity::class.java.name }
        val stores = Robolectric.buildActivity(SelectRetailerActivity::class.java, shadowOf(receipt).nextStartedActivity).setup().get()
        // A zip code must be typed before searching; the retailer list then fills asynchronously.
        stores.findViewById<EditText>(R.id.zipCodeEditTextLayout).setText("02108")
        stores.findViewById<View>(R.id.searchRetailerButton).performClick()
        val list = stores.findViewById<RecyclerView>(R.id.retailersListRecyclerView)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        rows(list)[0].performClick()
        val store = Robolectric.buildActivity(RetailerDetailsActivity::class.java, shadowOf(stores).nextStartedActivity).setup().get()
        assertEquals("Corner Market", store.findViewById<TextView>(R.id.textViewStoreName).text.toString())
        // The expected barcode is fetched straight from the payments API for the order's uuid, and
        // the store screen must show the same value.
        val barcode = PaymentsApi.current.handle("GET", "orders/${order.get("uuid").asString}/incomm_barcode", emptyMap(), JsonObject(), account.email)
        assertEquals(barcode.asJsonObject.get("barcode").asString, store.findViewById<TextView>(R.id.textViewIncommBarcode).text.toString())
    }

    /** Refund items and negative payments make their own section. */
    @Test
    fun receiptSeparatesTheRefund() {
        TestBackend.get()
        // The order is built from JSON and passed as the Receipt extra, so no backend order is
        // involved. The item and payment of -250 are what the receipt must place in a refund
        // section.
        val order = Gson().fromJson("""{"uuid":"o1","reference_number":"TA-9","payment_type":"CARD","payment_status":"COMPLETED",
            "total":600,"original_total":600,"refund":-250,
            "order_items":[{"name":"Bus Day Pass","total":600,"time_purchased":"2026-12-01T10:00:00Z"},
                           {"name":"Refund","total":-250,"time_purchased":"2026-12-02T10:00:00Z"}],
            "payments":[{"card_type":"CARD","amount":600},{"card_type":"CARD","amount":-250}]}""", Order::class.java)
        val receipt = Robolectric.buildActivity(ReceiptActivity::class.java,
            Intent().setClassName(CustomerMobileApp.component.application, ReceiptActivity::class.java.name).putExtra("Receipt", order)).setup().get()
        waitForText(receipt, receipt.getString(R.string.receipt_type_sale))
        waitForText(receipt, receipt.getString(R.string.receipt_type_refund))
        waitForText(receipt, money(-250))
    }

    /** A bought pass's "repurchase" opens the store on the product the pass was bought as. */
    @Test
    fun repurchaseOpensTheStoreOnThePassProduct() {
        // One Rail Zone 2 single is bought, so the hub shows exactly one available pass.
        placeOrder(saveCard(TestBackend.signIn("again@example.com", "secret1").email), "p-rail-z2-single", 1, 500)
        TicketPages.shown()
        val hub = Robolectric.buildActivity(UseTicketsActivity::class.java).setup().get()
        val available = hub.findViewById<RecyclerView>(co.tallato.R.id.availableTicketsRecyclerView)
        waitUntil { available.adapter?.itemCount == 1 }
        available.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(co.tallato.R.id.moreDots).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(co.tallato.R.id.repurchase).performClick()
        // The hub may start other activities first. generateSequence pulls started intents until
        // one targets the store, and first throws if the queue runs dry before that.
        val intent = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == BuyTicketsActivity::class.java.name }
        val store = Robolectric.buildActivity(BuyTicketsActivity::class.java, intent).setup().get()
        waitForText(store, "Rail Zone 2 Single")
        // The absence of another product shows the store opened on the pass's product alone.
        assertNull(withText(store.window.decorView, "Bus Single Ride"))
    }

    /** The trip planner's answer (request 110) opens the store on the product it names. */
    @Test
    fun tripPlannerOpensTheProduct() {
        TestBackend.signIn("trip@example.com", "secret1")
        val screen = openHistory()
        val planner = Intent("trip_planner")
        // The planner request is started with code 110, so the result delivered below answers that
        // request.
        screen.startActivityForResult(planner, 110)
        shadowOf(screen).receiveResult(planner, Activity.RESULT_OK, Intent().putExtra("product_uuid", "p-rail-z2-single"))
        // Skips the planner intent itself to reach the store intent that the result triggered.
        val intent = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action != "trip_planner" }
        assertEquals(BuyTicketsActivity::class.java.name, intent.component!!.className)
        val store = Robolectric.buildActivity(BuyTicketsActivity::class.java, intent).setup().get()
        waitForText(store, "Rail Zone 2 Single")
        assertNull(withText(store.window.decorView, "Bus Single Ride"))
    }
}
