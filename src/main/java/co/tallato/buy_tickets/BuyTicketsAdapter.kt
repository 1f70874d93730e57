/*
 * Draws EntityResult rows for both the store list and the cart, and
 * BuyTicketActionsDelegate.inCart chooses per row between the add and the remove button. The
 * quantity buttons edit the bound EntityResult in place. In the store the row redraws itself; in
 * the cart the delegate passes the changed position to the cart fragment. Add passes the product
 * and its card to the delegate, and remove passes the row's position.
 */
package co.tallato.buy_tickets

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.model.product_search.entity.EntityResult
import com.google.gson.Gson

/**
 * Product rows with a quantity picker. In the store a row adds its product to the cart; in the
 * cart a row changes the line's quantity (at least one) or removes it.
 */
class BuyTicketsAdapter(
    private val delegate: BuyTicketActionsDelegate,
    private val configHelper: ConfHelper,
    private val sharedPreferences: SharedPreferences,
    private val lifecycleOwner: LifecycleOwner,
    private val gson: Gson,
    private val useFareWording: Boolean
) : RecyclerView.Adapter<BuyTicketsAdapter.ProductViewHolder>() {

    /**
     * Replaced as a whole by updateProductList. The list is held by reference, so quantity edits
     * land in the caller's objects.
     */
    private var products: List<EntityResult> = emptyList()

    fun updateProductList(products: List<EntityResult>) {
        this.products = products
        // A full refresh, because the new list may differ from the old one in size and order.
        notifyDataSetChanged()
    }

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.buy_tickets_product_item, parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) = holder.bind(products[position])

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val card: CardView = itemView.findViewById(R.id.productCard)
        private val name: TextView = itemView.findViewById(R.id.productName)
        private val price: TextView = itemView.findViewById(R.id.productPrice)
        private val quantity: TextView = itemView.findViewById(R.id.productQuantity)
        private val decrease: Button = itemView.findViewById(R.id.decreaseQuantityButton)
        private val increase: Button = itemView.findViewById(R.id.increaseQuantityButton)
        private val add: Button = itemView.findViewById(R.id.addToCartButton)
        private val remove: Button = itemView.findViewById(R.id.removeFromCartButton)

        fun bind(product: EntityResult) {
            // A null or empty name falls back to labelName.
            name.text = if (product.name.isNullOrEmpty()) product.labelName else product.name
            name.setTextColor(configHelper.collectionThemePrimaryTextColor)
            price.text = configHelper.getConfigurationPurchaseOptionsCurrencySymbol(product.salePrice)
            quantity.text = product.quantity.toString()
            add.visibility = if (delegate.inCart) View.GONE else View.VISIBLE
            remove.visibility = if (delegate.inCart) View.VISIBLE else View.GONE
            // Only the add button's label depends on the fare wording; the remove button keeps its
            // layout text.
            add.setText(if (useFareWording) R.string.buy_tickets_add_to_cart_fare else R.string.buy_tickets_add_to_cart)
            decrease.setOnClickListener { changeQuantity(product, -1) }
            increase.setOnClickListener { changeQuantity(product, 1) }
            add.setOnClickListener { delegate.onAddToCart(product, it, card) }
            // adapterPosition is read at click time, so removal targets the row's current place
            // rather than the place it had when it was bound.
            remove.setOnClickListener { delegate.onRemove(adapterPosition) }
        }

        private fun changeQuantity(product: EntityResult, change: Int) {
            // The quantity never drops below 1: at 1 a minus tap is ignored, and at 2 it gives 1.
            // There is no upper limit.
            if (product.quantity + change < 1) return
            product.quantity += change
            // In the cart the position goes through the delegate to the cart fragment. In the
            // store only this row is rebound, so it shows the new number.
            if (delegate.inCart) delegate.onQuantityChanged(adapterPosition) else notifyItemChanged(adapterPosition)
        }
    }
}
