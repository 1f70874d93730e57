/*
 * Shows the receipt for one Order passed in the fragment arguments. The order is split into a
 * completed section and an optional refund section, which an OrderReceiptAdapter shows in a
 * RecyclerView. The order number and fare medium details are bound to views, with an accessible
 * spoken form of the number. For pending INCOMM payments a button asks ReceiptViewModel for
 * barcode details. The fragment observes the ViewModel's LiveData to toggle the progress bar and
 * to open SelectRetailerActivity once the details arrive.
 */
package co.tallato.receipt

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Display
import co.tallato.incomm.SelectRetailerActivity
import co.tallato.sdk.model.common.Order
import co.tallato.sdk.model.common.OrderItem
import co.tallato.widgets.util.ConsolidatedTicketMapper
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class ReceiptFragment : BaseMvvmFragment() {

    companion object {
        /**
         * Stores the order under the "Receipt" key, which onViewCreated reads back to fill the
         * screen.
         */
        fun newInstance(order: Order): ReceiptFragment {
            val receiptFragment = ReceiptFragment()
            val bundle = Bundle()
            bundle.putParcelable("Receipt", order)
            receiptFragment.arguments = bundle
            return receiptFragment
        }
    }

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Set from the arguments in onViewCreated and later read by the button's click listener and
     * the barcode observer for the uuid, total and item type.
     */
    private var order: Order? = null
    private lateinit var viewModel: ReceiptViewModel
    /**
     * Builds one or two OrderData entries for the adapter. Items named "Refund" and payments with
     * a negative amount go to the refund entry, and everything else goes to the completed entry.
     * Example: items [Ticket, Refund] with payments +10 and -2 give a completed entry with Ticket
     * and +10, and a refund entry with Refund and -2.
     */
    private fun mapToOrderData(order: Order): MutableList<OrderData> {
        val completedOrderData = OrderData(type = 1, paymentStatus = order.paymentStatus)
        val refundOrderData = OrderData(type = 2, paymentStatus = order.paymentStatus)
        val ticketMapper : ConsolidatedTicketMapper = ConsolidatedTicketMapper(confHelper)
        completedOrderData.discount = order.totalOrderDiscount
        completedOrderData.subTotal = order.originalTotal
        completedOrderData.total = order.total

        val completedOrderItemsList = mutableListOf<OrderItem>()
        val refundedOrderItemsList = mutableListOf<OrderItem>()
        order.orderItems?.forEach {
            if(it.name == "Refund"){
                refundedOrderItemsList.add(it)
            } else {
                completedOrderItemsList.add(it)
            }
        }
        // Refund items go through the mapper with the extra true flag, while completed items use
        // the default.
        completedOrderData.orderItemList.addAll(ticketMapper.getConsolidatedTickets(completedOrderItemsList))
        refundOrderData.orderItemList.addAll(ticketMapper.getConsolidatedTickets(refundedOrderItemsList,true))

        order.payments?.forEach {
            if (it.amount < 0) {
                refundOrderData.payments.add(it)
            } else {
                completedOrderData.payments.add(it)
            }
        }

        // The completed section takes its time from the first item and the refund section from the
        // last. With null orderItems both become the string "null".
        completedOrderData.dateTime = order.orderItems?.first()?.timePurchased.toString()
        refundOrderData.dateTime = order.orderItems?.last()?.timePurchased.toString()

        val orderList = mutableListOf<OrderData>()
        orderList.add(completedOrderData)
        // The refund entry is added, and given order.refund as its total, only when consolidation
        // left it at least one item. Refund payments without refund items are therefore not shown.
        if (refundOrderData.orderItemList.isNotEmpty()) {
            refundOrderData.total = order.refund
            orderList.add(refundOrderData)
        }

        return orderList
    }

    private fun observeLiveData() {
        // Each new barcode detail opens SelectRetailerActivity with the detail, the order total
        // and the uuid. The wallet-load flag is added only when the first item's product type name
        // is "LOAD_STORED_VALUE".
        viewModel.barcodeDetailsLiveData.observe(viewLifecycleOwner, {
            val intent = Intent(activity, SelectRetailerActivity::class.java)
            intent.putExtra("INCOMM_BARCODE_DETAIL", it)
            intent.putExtra("ORDER_INCOMM_AMOUNT", order?.total)
            intent.putExtra("INTENT_INCOMM_ORDER_UUID", order?.uuid)
            if (order?.orderItems.isNullOrEmpty().not() &&
                order?.orderItems?.get(0)?.product?.typeName == "LOAD_STORED_VALUE"){
                intent.putExtra("INCOMM_HISTORY_WALLET_LOAD", true)
            }
            startActivity(intent)
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, {
            it?.let { bmError -> handleError(bmError) }
        })
        viewModel.displayLiveData.observe(viewLifecycleOwner, {
            when (it) {
                is Display.ProgressBar -> {
                    // VISIBLE swaps the button for the progress bar. Invisible keeps the button's
                    // space in the layout. GONE swaps them back, and any other visibility value
                    // changes nothing.
                    if (it.visibility == View.VISIBLE) {
                        requireView().findViewById<ProgressBar>(R.id.barcodeDetailProgressBar)
                            .show()
                        requireView().findViewById<Button>(R.id.receiptCompleteTransactionButton)
                            .invisible()
                    } else if (it.visibility == View.GONE) {
                        requireView().findViewById<Button>(R.id.receiptCompleteTransactionButton)
                            .show()
                        requireView().findViewById<ProgressBar>(R.id.barcodeDetailProgressBar)
                            .hide()
                    }
                }

                else -> {
                    Timber.d("UnImplemented else block: ReceiptFragment displayLiveData")
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes, so the order field survives
        // with it.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(co.tallato.massdot.R.layout.fragment_receipt, container, false)

    /**
     * Fills analyticsPlatformAdapter from the app component, which onViewCreated uses.
     */
    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass == ReceiptViewModel::class.java) {
                        CustomerMobileApp.component.getReceiptViewModel().let {
                            return it as T
                        }
                    }

                    throw IllegalArgumentException("Unexpected argument: $modelClass")
                }
            }
        ).get(ReceiptViewModel::class.java)

        val arguments = arguments?.getParcelable<Order>("Receipt")

        arguments?.run {
            order = this

            // The shared border view is shown if either the card number or the nickname is
            // present. Each text view is shown only for its own non-empty value.
            if (fareMediumReceipt != null) {
                if (fareMediumReceipt?.cardNumber.isNullOrEmpty().not()) {
                    requireView().findViewById<View>(R.id.fareMediumBorderView).show()
                    requireView().findViewById<TextView>(R.id.fareMediumCardNumberTextView).apply {
                        show()
                        text = getString(
                            co.tallato.massdot.R.string.receipt_order_fare_medium_card_number_format,
                            fareMediumReceipt?.cardNumber
                        )
                    }
                }
                if (fareMediumReceipt?.nickName.isNullOrEmpty().not()) {
                    requireView().findViewById<View>(R.id.fareMediumBorderView).show()
                    requireView().findViewById<TextView>(R.id.fareMediumCardNameTextView).apply {
                        show()
                        text = getString(
                            co.tallato.massdot.R.string.receipt_order_fare_medium_card_nick_name,
                            fareMediumReceipt?.nickName
                        )
                    }
                }
            }

            // Spaces out the characters so accessibility services read them one by one
            val orderNumber = referenceNumber
                ?.replace(".(?!$)".toRegex(), "$0 ")
                ?.replace("-", "dash")
                ?.replace("0", "zero")
            // The regex adds a space after every character except the last, and then dashes and
            // zeros are spelled out. Example: "A-10" becomes "A - 1 0" and then "A dash 1 zero".
            requireView().findViewById<TextView>(R.id.orderNumberTextView)
                .contentDescription =
                String.format(getString(co.tallato.massdot.R.string.purchase_history_order_number_is), orderNumber)
            requireView().findViewById<TextView>(R.id.orderNumberTextView).text =
                String.format(getString(co.tallato.massdot.R.string.receipt_order_number_format, referenceNumber))

            requireView().findViewById<RecyclerView>(R.id.orderReceiptRecycler).apply {
                layoutManager = LinearLayoutManager(this@ReceiptFragment.context)
                adapter = OrderReceiptAdapter(mapToOrderData(this@run), confHelper, paymentType)
            }

            // The complete-transaction button shows only for INCOMM payments still in
            // PAYMENTS_PENDING. Every other case hides it.
            if (order?.paymentType == "incomm".toUpperCase(Locale.getDefault())) {
                if (order?.paymentStatus == "PAYMENTS_PENDING") {
                    requireView().findViewById<Button>(R.id.receiptCompleteTransactionButton).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<Button>(R.id.receiptCompleteTransactionButton).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<Button>(R.id.receiptCompleteTransactionButton).visibility =
                    View.GONE
            }
        }

        requireView().findViewById<Button>(R.id.receiptCompleteTransactionButton)
            .setOnClickListener {
                // No request is made when the order or its uuid is null. The loading announcement
                // is made anyway.
                this.order?.uuid?.also { orderUuid -> viewModel.getBarcodeDetails(orderUuid) }
                requireView().findViewById<ProgressBar>(R.id.barcodeDetailProgressBar)
                    .announceForAccessibility(getString(co.tallato.massdot.R.string.loading))
            }

        analyticsPlatformAdapter.receiptScreenDisplayed()

        // Observers are registered last, after viewModel has been assigned above.
        observeLiveData()
    }
}
