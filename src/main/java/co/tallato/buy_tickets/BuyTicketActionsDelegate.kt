package co.tallato.buy_tickets

import android.view.View
import androidx.cardview.widget.CardView
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart_new.NewShoppingCartActivityFragment

/**
 * What a product row's buttons do: in the store they add the product to the cart, in the cart
 * they change or remove the line.
 */
class BuyTicketActionsDelegate(
    private val buyTicketFragment: BuyTicketsActivityFragment? = null,
    private val shoppingCart: NewShoppingCartActivityFragment? = null,
    private val analyticsPlatformAdapter: AnalyticsPlatformAdapter
) {
    val inCart: Boolean
        get() = shoppingCart != null

    fun onAddToCart(entityResult: EntityResult, view: View, cardView: CardView?) {
        buyTicketFragment?.onAddToCartClicked(entityResult, view, cardView)
    }

    fun onQuantityChanged(position: Int) {
        shoppingCart?.updateItem(position)
    }

    fun onRemove(position: Int) {
        shoppingCart?.removeItem(position)
    }
}
