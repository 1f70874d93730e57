/*
 * Tests the shopping cart screen over the cart kept in shared preferences. fillCart writes lines
 * as a Gson list under entity_result_list, and openCart reaches NewShoppingCartActivity the way
 * the store screen does. cartLines reads the stored list back, so each change on screen can be
 * checked against what was saved. One test follows the total as quantities change and a line is
 * removed; the other checks the organisation's item limit at checkout. Each test runs signed in,
 * through the @Before method.
 */
package co.tallato.store

import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.massdot.R
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart.AcceptPaymentActivity
import co.tallato.shopping_cart_new.NewShoppingCartActivity
import co.tallato.store.StoreScreens.dialog
import co.tallato.store.StoreScreens.tap
import co.tallato.store.StoreScreens.waitForText
import co.tallato.store.StoreScreens.withText
import co.tallato.testing.TestBackend
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
class CartTest {

    companion object {
        private fun preferences() = CustomerMobileApp.component.sharedPreferences

        /**
         * Returns an empty list when nothing is stored under the key. The TypeToken keeps the
         * element type, so Gson builds EntityResult objects rather than maps.
         */
        fun cartLines(): List<EntityResult> = preferences().getString("entity_result_list", null)
            ?.let { Gson().fromJson<List<EntityResult>>(it, object : TypeToken<List<EntityResult>>() {}.type) }.orEmpty()

        /** Puts lines of (product, name, unit price, quantity) into the cart. */
        fun fillCart(vararg lines: List<Any>) {
            val items = lines.map {
                EntityResult().apply {
                    // Each line is positional: product id, name, unit price in cents, quantity. A
                    // value of the wrong type at any position fails its cast.
                    uuid = it[0] as String; name = it[1] as String; salePrice = it[2] as Int; quantity = it[3] as Int
                    organizationUuid = CustomerMobileApp.conf.organization.uuid
                }
            }
            // commit writes synchronously, so the stored list is in place before the cart screen
            // reads it.
            preferences().edit().putString("entity_result_list", Gson().toJson(items)).commit()
        }
    }

    @Before
    fun signIn() {
        TestBackend.signIn("rider@example.com", "secret1")
    }

    private fun openCart(): NewShoppingCartActivity {
        val store = Robolectric.buildActivity(BuyTicketsActivity::class.java).setup().get()
        // The cart is reached by clicking the store's cart image, and the intent that click starts
        // is used to build the cart screen.
        store.imageViewAnimationDestination.performClick()
        val intent = shadowOf(store).nextStartedActivity
        return Robolectric.buildActivity(NewShoppingCartActivity::class.java, intent).setup().get()
    }

    private fun total(cart: NewShoppingCartActivity) = cart.findViewById<TextView>(R.id.totalValueTextView).text.toString()

    private fun money(cents: Int) = CustomerMobileApp.conf.getConfigurationPurchaseOptionsCurrencySymbol(cents)

    /** The total is the sum of price × quantity; changing or removing a line updates and keeps it. */
    @Test
    fun cartTotalsFollowChanges() {
        fillCart(listOf("p-bus-single", "Bus Single Ride", 250, 2), listOf("p-rail-z1-single", "Rail Zone 1 Single", 350, 1))
        val cart = openCart()
        // 2 × 250 + 1 × 350 = 850.
        assertEquals(money(850), total(cart))

        val rows = StoreScreens.views(cart.window.decorView).filter { it.id == R.id.increaseQuantityButton }
        // rows[1] is the rail line's plus button; raising it to 2 gives 500 + 700 = 1200.
        rows[1].performClick()
        StoreScreens.waitUntil { total(cart) == money(1200) }
        // The new quantity is also persisted in preferences.
        assertEquals(2, cartLines()[1].quantity)

        // Removing the first line, the bus rides, leaves 2 × 350 = 700.
        StoreScreens.views(cart.window.decorView).first { it.id == R.id.removeFromCartButton }.performClick()
        StoreScreens.waitUntil { total(cart) == money(700) }
        assertEquals(listOf("p-rail-z1-single"), cartLines().map { it.uuid })
    }

    /** Item limit: a cart of exactly the maximum checks out, one unit more is refused. */
    @Test
    fun checkoutIsRefusedAboveTheItemLimit() {
        val max = CustomerMobileApp.conf.maxCartItemCount
        // One line whose quantity equals the maximum puts the cart exactly at the limit, which
        // must still check out.
        fillCart(listOf("p-bus-single", "Bus Single Ride", 250, max))
        val cart = openCart()
        tap(cart, cart.getString(R.string.shopping_cart_checkout))
        val checkout = shadowOf(cart).nextStartedActivity
        assertEquals(AcceptPaymentActivity::class.java.name, checkout.component!!.className)
        assertEquals("shopping_cart", checkout.getStringExtra("origin"))

        // One more unit puts the cart one over the limit; checkout then shows the limit dialog and
        // starts no activity.
        StoreScreens.views(cart.window.decorView).first { it.id == R.id.increaseQuantityButton }.performClick()
        tap(cart, cart.getString(R.string.shopping_cart_checkout))
        assertNotNull(withText(dialog().window!!.decorView, cart.getString(R.string.buy_tickets_popup_order_limit_reached)))
        assertNull(shadowOf(cart).nextStartedActivity)
    }
}
