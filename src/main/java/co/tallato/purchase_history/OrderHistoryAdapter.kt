/*
 * Shows a list of purchased orders as rows, with one extra footer row at the end that holds a
 * load-more button. Orders come in through submitList, which copies the list before ListAdapter
 * diffs it using OrderDiffCallback. getItemCount adds one row and getItemViewType marks the last
 * position as the footer, so getItem is only called for order rows. Each order row merges its
 * order items into quantity lines keyed by product, name, origin and destination. The footer reads
 * isButtonVisible only when it binds, so a change shows only after the footer row is bound again.
 */
package co.tallato.purchase_history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.R as BaseR
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.Utils
import co.tallato.sdk.model.common.Itinerary
import co.tallato.sdk.model.common.Order
import co.tallato.sdk.model.common.OrderItem
import co.tallato.shopping_cart.TotalDetails
import co.tallato.shopping_cart.TotalDetailsItemView
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import timber.log.Timber

class OrderHistoryAdapter(
    private val confHelper: ConfHelper,
    private val clickListener: (order: Order) -> Unit,
    private val loadMoreListener: () -> Unit
) : ListAdapter<Order, RecyclerView.ViewHolder>(OrderDiffCallback()) {

    /**
     * Read only in OrderHistoryFooterViewHolder.bind; setting it does not refresh the footer by
     * itself.
     */
    var isButtonVisible = false

    override fun submitList(list: List<Order>?) {
        // The copy is a new list instance, and ListAdapter skips diffing when the same instance is
        // submitted again; a null list stays null and clears the adapter.
        val orderList: MutableList<Order>? =
            list?.let { ArrayList<Order>(it) }
        super.submitList(orderList)
    }

    private fun getValueFromAttributes(orderItem: OrderItem, key: String): String? {
        // Returns the value of the first attribute whose key matches, or null when there are no
        // attributes or no key matches.
        return orderItem.attributes?.firstOrNull { attribute -> attribute.key == key }?.value
    }

    private fun getOrigin(orderItem: OrderItem): String? {
        // Structured filterAttributes win over plain attributes; the station name is looked up by
        // the device's language code, and a missing entry gives null.
        return if (orderItem.filterAttributes != null) {
            val itinerary: Itinerary? = orderItem.filterAttributes?.itinerary
            if (confHelper.isDisplayLongNameForOd(orderItem.product?.organizationUuid)) {
                itinerary?.origin?.longName?.get(Locale.getDefault().language)
            } else {
                itinerary?.origin?.shortName?.get(Locale.getDefault().language)
            }
        } else if(orderItem.attributes != null && orderItem.attributes.size > 0){
            getValueFromAttributes(orderItem, "origin_name")
        } else {
            null
        }
    }

    private fun getDestination(orderItem: OrderItem): String? {
        // Same precedence as getOrigin, using the itinerary's destination and the
        // "destination_name" attribute.
        return if (orderItem.filterAttributes != null) {
            val itinerary: Itinerary? = orderItem.filterAttributes?.itinerary

            if (confHelper.isDisplayLongNameForOd(orderItem.product?.organizationUuid)) {
                itinerary?.destination?.longName?.get(Locale.getDefault().language)
            } else {
                itinerary?.destination?.shortName?.get(Locale.getDefault().language)
            }
        }else if (orderItem.attributes != null && orderItem.attributes.size > 0) {
            getValueFromAttributes(orderItem, "destination_name")
        } else {
            null
        }
    }

    private fun getOD(orderItem: OrderItem): String? {
        // Both ends must resolve, and each is looked up twice; an origin "A" and a destination "B"
        // give "A/B", and if either is null the result is null.
        return if (getOrigin(orderItem) != null && getDestination(orderItem) != null) {
             getOrigin(orderItem) + "/" + getDestination(orderItem)
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // Any view type other than ORDER_HISTORY gets the footer layout.
        return if (viewType == ORDER_HISTORY) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.order_history_item, parent, false)
            OrderHistoryViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.order_history_footer_item, parent, false)
            OrderHistoryFooterViewHolder(view)
        }
    }

    // One extra row for the load-more footer
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    /**
     * With 3 orders itemCount is 4, so position 3 is the footer; with no orders the only row is
     * the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) ORDER_FOOTER else ORDER_HISTORY
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderHistoryViewHolder) {
            // Positions here are always below the footer position, so they stay within the
            // submitted list.
            val order = getItem(position)
            holder.bind(order)
        } else if (holder is OrderHistoryFooterViewHolder) {
            holder.bind()
        }
    }

    /**
     * Items with equal product uuid, name, origin and destination share a key and are merged into
     * one ticket line.
     */
    private fun getKeyForOrderItem(orderItem: OrderItem) =
        orderItem.product?.uuid + orderItem.name + getOrigin(orderItem) + getDestination(orderItem)

    // Groups identical order items into one ticket row with a quantity
    private fun getConsolidatedTickets(orderItems: List<OrderItem>): List<ConsolidatedTicket> {
        val consolidatedTicketMap = HashMap<String, ConsolidatedTicket?>()
        for (orderItem in orderItems) {
            val key = getKeyForOrderItem(orderItem)
            // Items with a negative total are left out, so they are neither counted nor shown.
            if (orderItem.total >= 0) {
                if (consolidatedTicketMap.containsKey(key)) {
                    // The first item for a key stores quantity 1 and each later match adds one;
                    // name and origin/destination come from the first item seen.
                    consolidatedTicketMap[key]?.quantity?.plus(1)?.let {
                        consolidatedTicketMap[key]?.quantity = it
                    }
                } else {
                    consolidatedTicketMap[key] =
                        ConsolidatedTicket(1, orderItem.translatedLabelName, getOD(orderItem))
                }
            }
        }

        val consolidatedTicketsList = mutableListOf<ConsolidatedTicket>()
        // The lines follow HashMap iteration order, not the order of orderItems.
        consolidatedTicketsList.addAll(consolidatedTicketMap.values.filterNotNull())
        return consolidatedTicketsList
    }

    inner class OrderHistoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(order: Order) {
            with(itemView) {
                // The date text is set only when the purchase time parses to a calendar.
                val date = ApiUtility.getCalendarFromS(order.timePurchased)?.time
                date?.let {
                    findViewById<TextView>(BaseR.id.dateTimeTextView).text =
                        "${confHelper.dateDisplayFormat.format(it)} ${confHelper.timeDisplayFormat.format(it)} ${Utils.getLocalTimeZone()}"
                }
                Timber.tag("TimeZoneLogging").d(Utils.getLocalTimeZone())

                findViewById<TextView>(BaseR.id.totalTextView).text =
                    confHelper.getConfigurationPurchaseOptionsCurrencySymbol(order.total).toString()
                setOnClickListener {
                    clickListener(order)
                }

                val linearLayout: LinearLayout = findViewById(BaseR.id.ticketsView)
                // Rows are recycled, so ticket lines from a previously bound order are removed
                // before new ones are added.
                linearLayout.findViewById<LinearLayout>(BaseR.id.ticketsView).removeAllViews()
                val orderItems = order.orderItems
                if (orderItems != null) {
                    for (consolidatedTicket: ConsolidatedTicket in getConsolidatedTickets(
                        orderItems
                    )) {
                        // Each merged ticket becomes one line, for example a title with "2x" and
                        // "A/B".
                        val totalDetailsView = TotalDetailsItemView(
                            linearLayout.context,
                            TotalDetails.Builder()
                                .setTitle(consolidatedTicket.name)
                                .setQuantity("${consolidatedTicket.quantity}x")
                                .setOriginDestination(consolidatedTicket.OriginDest)
                                .setTextColor(confHelper.collectionThemePrimaryTextColor).build()
                        )
                        linearLayout.findViewById<LinearLayout>(BaseR.id.ticketsView)
                            .addView(totalDetailsView)
                    }
                }
                // show order status view for pending orders
                if (order.paymentStatus == "PAYMENTS_PENDING") {
                    // The safe call leaves the row unchanged if the layout has no status view.
                    findViewById<TextView>(BaseR.id.textViewOrderStatus)?.apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    findViewById<TextView>(BaseR.id.textViewOrderStatus)?.apply {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    inner class OrderHistoryFooterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind() {
            with(itemView) {
                // The button's visibility follows isButtonVisible at bind time, and the click
                // listener is set again on every bind.
                if (!isButtonVisible) findViewById<Button>(BaseR.id.buttonLoadMore).visibility =
                    View.GONE else findViewById<Button>(BaseR.id.buttonLoadMore).visibility =
                    View.VISIBLE
                findViewById<Button>(BaseR.id.buttonLoadMore).setOnClickListener { loadMoreListener() }
            }
        }
    }

    /**
     * Both checks compare only uuid, so an order that keeps its uuid but changes other fields is
     * not rebound by the diff.
     */
    class OrderDiffCallback : DiffUtil.ItemCallback<Order>() {
        override fun areItemsTheSame(oldItem: Order, newItem: Order): Boolean {
            return oldItem.uuid == newItem.uuid
        }

        override fun areContentsTheSame(oldItem: Order, newItem: Order): Boolean {
            return oldItem.uuid == newItem.uuid
        }
    }

    /**
     * quantity is mutable so that getConsolidatedTickets can increase it while the ticket is
     * stored in the map.
     */
    private data class ConsolidatedTicket(
        var quantity: Int,
        val name: String?,
        val OriginDest: String?
    )

    /**
     * These are the view type values that getItemViewType returns and onCreateViewHolder checks.
     */
    companion object {
        const val ORDER_HISTORY = 0
        const val ORDER_FOOTER = 1
    }
}
