/*
 * Drives the ticket store in Robolectric. Each test opens BuyTicketsActivity with the intent of
 * the configured menu item for the buy_tickets screen. It taps filter texts and add buttons
 * through StoreScreens, then checks which product names are shown and what CartTest.cartLines()
 * holds.
 */
package co.tallato.store

import android.os.Looper.getMainLooper
import android.view.View
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.massdot.R
import co.tallato.store.StoreScreens.dialog
import co.tallato.store.StoreScreens.menuIntent
import co.tallato.store.StoreScreens.tap
import co.tallato.store.StoreScreens.tapInDialog
import co.tallato.store.StoreScreens.waitForText
import co.tallato.store.StoreScreens.withText
import co.tallato.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreTest {

    @Before
    fun signIn() {
        TestBackend.signIn("rider@example.com", "secret1")
    }

    /**
     * menuIntent throws NoSuchElementException when no configured menu item opens buy_tickets;
     * setup() takes the activity through create, start and resume.
     */
    private fun openStore(): BuyTicketsActivity =
        Robolectric.buildActivity(BuyTicketsActivity::class.java, menuIntent("buy_tickets")).setup().get()

    /**
     * Walks up from the product's name to its productCard, so the add button returned belongs to
     * that product and not to another card; a name outside any productCard makes the cast fail at
     * the top of the view tree.
     */
    private fun addButtonOf(activity: BuyTicketsActivity, product: String): View {
        var row = waitForText(activity, product)
        while (row.id != R.id.productCard) row = row.parent as View
        return row.findViewById(R.id.addToCartButton)
    }

    /** Rail opens the Zone level on its own page; Zone 1 then lists that zone's products. */
    @Test
    fun filtersLeadToTheirProducts() {
        val activity = openStore()
        tap(activity, "Rail")
        tap(activity, "Zone 1")
        waitForText(activity, "Rail Zone 1 Single")
        waitForText(activity, "Rail Zone 1 Monthly")
        waitForText(activity, "Rail > Zone 1")
        assertNull(withText(activity.window.decorView, "Bus Single Ride"))
    }

    /** Filter levels: going back and choosing Bus drops the Rail zone chosen before. */
    @Test
    fun aNewChoiceAtTheTopDropsTheDeeperLevels() {
        val activity = openStore()
        tap(activity, "Rail")
        tap(activity, "Zone 2")
        waitForText(activity, "Rail Zone 2 Single")
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the FILTER entry and everything
        // above it are popped; the pop is only queued and runs when the main looper idles on the
        // next line.
        activity.supportFragmentManager.popBackStack("FILTER", 1)
        shadowOf(getMainLooper()).idle()
        tap(activity, "Bus")
        waitForText(activity, "Bus Single Ride")
        assertNull(withText(activity.window.decorView, "Rail Zone 2 Single"))
    }

    /** A subscription product asks how to buy it, an alerted product shows its alert first. */
    @Test
    fun purchaseDialogsAddToTheCart() {
        val activity = openStore()
        tap(activity, "Rail")
        tap(activity, "Zone 1")
        addButtonOf(activity, "Rail Zone 1 Monthly").performClick()
        tapInDialog(activity.getString(R.string.buy_tickets_popup_subscribe_button))
        assertEquals(listOf("p-rail-z1-month" to true), CartTest.cartLines().map { it.uuid to it.createSubscription })

        activity.supportFragmentManager.popBackStack("FILTER", 1)
        shadowOf(getMainLooper()).idle()
        tap(activity, "Bus")
        addButtonOf(activity, "Bus Day Pass").performClick()
        assertNotNull(withText(dialog().window!!.decorView, "Valid until midnight of the day it is activated."))
        tapInDialog(activity.getString(R.string.continuee))
        assertEquals(listOf("p-rail-z1-month", "p-bus-day"), CartTest.cartLines().map { it.uuid })
    }
}
