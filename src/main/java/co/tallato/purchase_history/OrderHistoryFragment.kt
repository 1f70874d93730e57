/*
 * Shows a paged purchase history list, fetching four orders per request with the newest purchase
 * first, and opens a receipt screen when an order is tapped. The view model is built in onCreate
 * and the loading dialog in onActivityCreated. The first page is requested from onViewCreated, and
 * the adapter's footer callback requests each later page. Every page received is appended to
 * loadedOrders. currentPage only advances when the server reports a further page, and that is also
 * the only case where the footer button stays visible. Each success or failure is reported to
 * analytics together with currentPage.
 */
package co.tallato.purchase_history

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Result
import co.tallato.receipt.ReceiptActivity
import co.tallato.sdk.model.common.Order
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.util.connectionErrorDialog
import co.tallato.widgets.util.isOnline

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

class OrderHistoryFragment : BaseMvvmFragment() {

    private lateinit var orderHistoryAdapter: OrderHistoryAdapter
    private lateinit var viewModel: OrderHistoryViewModel
    private lateinit var loadingDialog: MaterialDialog
    /**
     * Orders from every page received so far; the whole accumulated list is resubmitted to the
     * adapter after each page.
     */
    private val loadedOrders = mutableListOf<Order>()
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Last page number confirmed by the server's pagination; requests ask for currentPage + 1, so
     * starting at 0 makes the first request fetch page 1.
     */
    private var currentPage = 0

    private fun initLoadingDialog() {
        // Casts the host activity to OrderHistoryActivity to put its title in the message. The
        // dialog cannot be cancelled by the user, so every Loading result must be followed by a
        // Success or Failure that dismisses it.
        loadingDialog = MaterialDialog.Builder(checkNotNull(context))
            .content("${getString(R.string.popup_getting)} ${(activity as OrderHistoryActivity).title}...")
            .progress(true, 0).cancelable(false).build()
    }

    companion object {
    }

    /**
     * Ignores the caller's finishActivity flag and finishes only when no orders have been loaded
     * yet, so an error on a later page keeps the list already shown.
     */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        super.showDefaultErrorDialog(title, errorMsg, loadedOrders.isEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first callback opens the receipt screen with the tapped order under the "Receipt"
        // extra; the second fetches the next page.
        orderHistoryAdapter = OrderHistoryAdapter(confHelper, {
            startActivity(Intent(activity, ReceiptActivity::class.java).putExtra("Receipt", it))
        }, {
            loadReceipts()
        })
        requireView().findViewById<RecyclerView>(R.id.orderHistoryRecView).also {
            it.adapter = orderHistoryAdapter
        }
        loadReceipts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory accepts only OrderHistoryViewModel and takes the instance from the app
        // component; any other class throws IllegalArgumentException.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass != OrderHistoryViewModel::class.java)
                    throw IllegalArgumentException("Unexpected argument: $modelClass")
                return CustomerMobileApp.component.orderHistoryViewModel as T
            }
        }).get(OrderHistoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_order_history, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initLoadingDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadReceipts() {
        // When offline, shows the connection dialog and makes no request, so currentPage is
        // unchanged and the same page is asked for on the next attempt.
        if (!context?.isOnline()!!) {
            context?.connectionErrorDialog()
            return
        }
        // Asks for 4 orders sorted by purchase time, descending, on the page after the last
        // confirmed one; for example, once page 2 is confirmed this requests page 3.
        val handleReceiptsState = viewModel.getOrders(4, currentPage + 1, "time_purchased", "DESC")
        handleReceiptsState?.observe(this@OrderHistoryFragment, {
            it?.let {
                when (it) {
                    is Result.Loading -> loadingDialog.show()
                    is Result.Success -> {
                        loadingDialog.dismiss()
                        var analyticsDisplayMessage: String
                        with(checkNotNull(it.data)) {
                            analyticsDisplayMessage = when {
                                // An empty account: there are no orders in total, so only the
                                // no-purchases dialog is shown and the list is not made visible.
                                totalCount == 0 && orders.isEmpty() -> {
                                    showNoReceiptsAvailableDialog()
                                    getString(R.string.purchase_history_no_purchases_have_been_made_yet)
                                }
                                // Earlier pages exist but this page came back empty with no next
                                // page, so the footer button is hidden and the existing list is
                                // kept.
                                totalCount > 0 && orders.isEmpty() && pagination?.next == null -> {
                                    Snackbar.make(
                                        requireView().findViewById<LinearRecyclerView>(R.id.orderHistoryRecView),
                                        R.string.purchase_history_popup_no_more_transactions, Snackbar.LENGTH_LONG
                                    ).show()
                                    requireView().findViewById<LinearRecyclerView>(R.id.orderHistoryRecView).visibility = View.VISIBLE
                                    with(orderHistoryAdapter) {
                                        isButtonVisible = false
                                        notifyDataSetChanged()
                                    }
                                    getString(R.string.purchase_history_popup_no_more_transactions)
                                }
                                // Treated as the last page: either fewer than 4 orders arrived or
                                // this page completes the total. For example, with currentPage 2,
                                // 3 orders and totalCount 11, 2*4+3 = 11. currentPage is not
                                // advanced here.
                                totalCount > 0 && (orders.size < 4 || ((currentPage * 4) + orders.size) == totalCount) && pagination?.next == null -> {
                                    requireView().findViewById<LinearRecyclerView>(R.id.orderHistoryRecView).visibility = View.VISIBLE
                                    loadedOrders.addAll(orders)
                                    with(orderHistoryAdapter) {
                                        isButtonVisible = false
                                        submitList(loadedOrders)
                                        notifyDataSetChanged()
                                    }
                                    ""
                                }
                                else -> {
                                    requireView().findViewById<LinearRecyclerView>(R.id.orderHistoryRecView).visibility = View.VISIBLE
                                    // This is the only place currentPage advances, to the page the
                                    // server reported; pagination must be present in this case or
                                    // checkNotNull throws.
                                    currentPage = checkNotNull(pagination).page
                                    loadedOrders.addAll(orders)
                                    with(orderHistoryAdapter) {
                                        isButtonVisible = true
                                        submitList(loadedOrders)
                                        // the footer was bound before: rebind it with the button
                                        notifyDataSetChanged()
                                    }
                                    ""
                                }
                            }
                        }
                        // The display message is empty whenever orders were added to the list.
                        analyticsPlatformAdapter.purchaseHistoryScreenDisplayed(
                            currentPage,
                            "success",
                            analyticsDisplayMessage,
                        )
                    }
                    is Result.Failure -> {
                        loadingDialog.dismiss()
                        // Only the first error in the failure is handled and sent to analytics.
                        val firstError = it.bmError[0]
                        handleError(firstError)
                        analyticsPlatformAdapter.purchaseHistoryScreenDisplayed(
                            currentPage,
                            "failure",
                            firstError.message,
                        )
                    }
                }
            }
        })

    }
    /**
     * Dismiss-only notice; nothing else changes when it closes.
     */
    private fun showNoReceiptsAvailableDialog() {
        AlertDialog.Builder(checkNotNull(context))
            .setTitle(R.string.purchase_history_popup_no_receipt)
            .setMessage(R.string.purchase_history_no_purchases_have_been_made_yet)
            .setPositiveButton(R.string.ok) { dialog, which ->
                dialog.dismiss()
            }.show()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

}
