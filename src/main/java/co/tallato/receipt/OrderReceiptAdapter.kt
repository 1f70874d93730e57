/*
 * Renders a list of orders as receipt rows and builds, for each row, one spoken description that
 * screen readers read for the whole row. The adapter only forwards each OrderData, along with the
 * shared ConfHelper and payment type, to the holder's bind. bind fills the date, payment rows,
 * item rows, status badge, subtotal, discount and total in that order. A single StringBuilder is
 * passed through every step, including each PaymentDetailsItemView, so the spoken text follows the
 * on-screen order. It is assigned to the row's contentDescription only at the end.
 */
package co.tallato.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.Utils
import co.tallato.shopping_cart.TotalDetails
import co.tallato.shopping_cart.TotalDetailsItemView

import kotlinx.android.synthetic.main.order_receipt_item_row.view.*

import java.util.Locale

/**
 * Adapter for an Order receipt. Contains the data to be displayed.
 */
class OrderReceiptAdapter(
    private val orderReceiptList: List<OrderData>,
    private val confHelper: ConfHelper,
    private val paymentType: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return orderReceiptList.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates OrderReceiptViewHolder, so there
     * is one view type.
     */
    override fun onBindViewHolder(holer: RecyclerView.ViewHolder, position: Int) {
        (holer as OrderReceiptViewHolder).bind(orderReceiptList[position], confHelper, paymentType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_receipt_item_row, parent, false)
        return OrderReceiptViewHolder(view)
    }

    /**
     * View Holder for an Order receipt for multiple tickets purchased. Contains the data that is to be shown on the receipt screen.
     */
    class OrderReceiptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every view this method touches is reset or rewritten, because RecyclerView reuses
         * holders and a row may still show the previous order's state.
         */
        fun bind(orderData: OrderData, confHelper: ConfHelper, paymentType: String?) {

            // This is null when the calendar is null. That takes the branch that clears the date
            // text.
            val dateStr = ApiUtility.getCalendarFromS(orderData.dateTime)?.time
            with(itemView) {
                if (dateStr != null) {
                    dateTimeTextView.text = confHelper.getDateDisplayFormat().format(dateStr) +
                            " ${confHelper.getTimeDisplayFormat().format(dateStr)} ${Utils.getLocalTimeZone()}"
                } else {
                    dateTimeTextView.text = ""
                }

                // An order type of 1 is a sale, any other type is a refund
                val accessibilityAnnouncement = StringBuilder()
                accessibilityAnnouncement.append((if (orderData.type == 1)
                    context.getString(R.string.receipt_ordered_on_voonly) else context.getString(R.string.receipt_refund_on_voonly)) + "\n")
                // This reads the text view rather than the parsed date. If the date fails to
                // parse, the view is cleared and no date is announced.
                accessibilityAnnouncement.append(dateTimeTextView.text.toString())

                accessibilityAnnouncement.append("\n\n ${context.getString(R.string.receipt_payment_details_voonly)} \n")
                // Payment rows are cleared before they are re-added; without this, a reused row
                // would pile up payment views from earlier binds.
                paymentListLayout.removeAllViews()
                orderData.payments.forEach {
                    // Each PaymentDetailsItemView appends its own spoken text to the shared
                    // builder while it is constructed, so payments are announced in list order,
                    // after the date.
                    paymentListLayout.addView(PaymentDetailsItemView(context, it, confHelper, accessibilityAnnouncement, orderData.type,paymentType))
                }

                // A sale paid by voucher code has no payment records, so one placeholder row with
                // a null payment is added; that row then shows only the voucher label.
                if(orderData.payments.isEmpty() && (orderData.type == 1 && paymentType == "VOUCHER_CODE")) {
                    paymentListLayout.addView(PaymentDetailsItemView(context, null, confHelper, accessibilityAnnouncement, orderData.type,paymentType))
                }
                // An INCOMM order with no payment records also gets a placeholder row;
                // PaymentDetailsItemView labels it as cash. This check and the voucher check above
                // cannot both pass, because paymentType cannot equal both strings.
                if(orderData.payments.isEmpty() && paymentType == "incomm".toUpperCase(locale = Locale.ROOT)) {
                    paymentListLayout.addView(PaymentDetailsItemView(context, null, confHelper, accessibilityAnnouncement, orderData.type,paymentType))
                }


                accessibilityAnnouncement.append("\n\n ${context.getString(R.string.receipt_items_voonly)} \n")
                // Item rows are cleared before rebinding for the same reuse reason as the payment
                // rows.
                orderItemListLayout.removeAllViews()

                orderData.orderItemList.forEach {

                    orderItemListLayout.addView(TotalDetailsItemView(context, TotalDetails.Builder()
                        .setTitle(it.name)
                        .setPrice(confHelper.getConfigurationPurchaseOptionsCurrencySymbol(it.price))
                        .setQuantity("${it.quantity}x")
                        .setOriginDestination(it.originDest)
                        .setTextColor(confHelper.getCollectionThemePrimaryTextColor())
                        .build()))

                    accessibilityAnnouncement.append("\n ${it.name}")
                    // For screen readers a route such as "A/B" becomes "A to B"; a null
                    // origin-destination adds an empty line.
                    val originDest: String = it.originDest?.replace("/", " to ") ?: ""
                    accessibilityAnnouncement.append("\n $originDest")
                    accessibilityAnnouncement.append("\n ${context.getString(R.string.quantity_voonly)}")
                    accessibilityAnnouncement.append(it.quantity)
                    accessibilityAnnouncement.append("\n ${if (orderData.type == 1) context.getString(R.string.receipt_amount_voonly) else  context.getString(R.string.receipt_refunded_amount_voonly)}")

                    accessibilityAnnouncement.append("\n")
                    accessibilityAnnouncement.append(confHelper.getConfigurationPurchaseOptionsCurrencySymbol(it.price))
                }
                // These three views are made visible first because a refund bind on this reused
                // holder may have hidden them.
                subtotalTextview.visibility = View.VISIBLE
                subtotalLabel.visibility = View.VISIBLE
                separatorTotal.visibility = View.VISIBLE
                // The unpaid INCOMM check comes before the type check, so a pending INCOMM order
                // shows the unpaid badge whatever its type. The Kotlin equals on a nullable String
                // returns false when paymentStatus is null, so that case falls through to the sale
                // or refund branches.
                if(paymentType == "incomm".toUpperCase(locale = Locale.ROOT) && orderData.paymentStatus.equals("PAYMENTS_PENDING")){
                        receiptTypeTextView.text = context.getText(R.string.purchase_history_unpaid_status)
                        receiptTypeTextView.background = context.getDrawable(R.drawable.receipt_type_unpaid)
                        subtotalTextview.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.subTotal)
                        accessibilityAnnouncement.append("\n ${context.getString(R.string.receipt_order_status_is_voonly)}")
                        accessibilityAnnouncement.append(receiptTypeTextView.text.toString())
                        accessibilityAnnouncement.append("\n ${context.getString(R.string.receipt_subtotal_amount_is_voonly)}")
                        accessibilityAnnouncement.append("\n ${subtotalTextview.text}")
                }
                else if (orderData.type == 1) {
                    receiptTypeTextView.text = context.getText(R.string.receipt_type_sale)
                    receiptTypeTextView.background = context.getDrawable(R.drawable.receipt_type_sale)
                    subtotalTextview.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.subTotal)
                    accessibilityAnnouncement.append("\n ${context.getString(R.string.receipt_subtotal_amount_is_voonly)}")
                    accessibilityAnnouncement.append("\n ${subtotalTextview.text}")
                } else {
                    receiptTypeTextView.text = context.getText(R.string.receipt_type_refund)
                    receiptTypeTextView.background = context.getDrawable(R.drawable.receipt_type_refund_bg)
                    // Refund receipts hide the subtotal row and its separator, and add nothing
                    // about the subtotal to the announcement.
                    subtotalTextview.visibility = View.GONE
                    subtotalLabel.visibility = View.GONE
                    separatorTotal.visibility = View.GONE
                }

                // A discount is shown only when it is positive; zero or negative values hide the
                // row. The value is negated for display, so a discount of 150 is formatted from
                // -150.
                if (orderData.discount > 0) {
                    discount.visibility = View.VISIBLE
                    discountLabel.visibility = View.VISIBLE
                    discount.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(-orderData.discount)

                    accessibilityAnnouncement.append("\n ${context.getString(R.string.receipt_discount_voonly)}")
                    accessibilityAnnouncement.append("\n ${discount.text}\n")

                } else {
                    // The discount views are hidden explicitly so that a reused row does not keep
                    // a discount from an earlier order.
                    discount.visibility = View.GONE
                    discountLabel.visibility = View.GONE
                }

                totalTextView.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.total)
                // The total is always announced last, after the status, subtotal and discount
                // text.
                accessibilityAnnouncement.append("\n ${context.getString(R.string.purchase_history_total_is_voonly)}").append(" ${totalTextView.text}")

                // this@with is itemView, so the whole row is read as one description built from
                // every part above.
                this@with.contentDescription = accessibilityAnnouncement.toString()

            }
        }
    }

}
