/*
 * Shows a paged list of the signed-in user's expired passes and the actions on them: resending a
 * receipt, repurchasing, and an Elerts report sheet. Each load first checks connectivity, then
 * login, then asks the view model for one page of passes and observes the returned LiveData. Each
 * emission toggles the loading, empty, error and login panels. Pages add to the shared `passes`
 * list, and `nextPageToken` carries the cursor between calls. Refresh, swipe and going online all
 * clear both fields before loading again, so a fresh load always starts from the first page.
 */
package co.tallato.use_tickets

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.elerts.ElertsUIComponent
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Pass
import co.tallato.use_tickets.adapter.UseTicketsAdapterNew

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_ticket_history.*

class TicketHistoryFragment : BaseMvvmFragment(), UseTicketsAdapterNew.ClickListener {

    companion object

    // Assigned in onCreate through a custom factory, so it is ready before any view callback uses
    // it.
    private lateinit var ticketHistoryViewModel: TicketHistoryViewModel
    // Holds the first error of the most recent failed page load; the no-argument handleError reads
    // it.
    private var lastError: BMError? = null
    private lateinit var useTicketsAdapter: UseTicketsAdapterNew
    // Grows with each page and is handed whole to the adapter after every successful page.
    private var passes: MutableList<Pass> = arrayListOf()
    // Null means the next request fetches the first page; otherwise it holds the cursor from the
    // last response that had one.
    private var nextPageToken: String? = null
    private var resendReceiptDialog: MaterialDialog? = null
    private var moreOptionsBottomSheet: BottomSheetDialog? = null
    private val useTicketsUIComponent: UseTicketsUIComponent = UseTicketsUIComponent()
    private val elertsUIComponent: ElertsUIComponent = ElertsUIComponent()
    // Only initialised when `confHelper.isElertSdkEnabled` is true; reading it in any other case
    // throws UninitializedPropertyAccessException.
    lateinit var elertsBottomSheetDialog: BottomSheetDialog

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    // When true, a failed page load goes straight to handleError; when false, the error is only
    // stored in `lastError`.
    private var errorDialogOnHold = true

    // Sets the flag to false, so later load failures are recorded but no error handling runs for
    // them.
    fun putErrorDialogOnHold() {
        errorDialogOnHold = false
    }
    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory only creates TicketHistoryViewModel, taken from the app component; any other
        // class throws IllegalArgumentException.
        ticketHistoryViewModel = ViewModelProvider(this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass == TicketHistoryViewModel::class.java) {
                            return CustomerMobileApp.component.getTicketHistoryViewModel() as T
                        }
                        throw IllegalArgumentException("Unexpected argument: $modelClass")
                    }
                })[TicketHistoryViewModel::class.java]

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ticket_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom sheets are built before the adapter so that three-dot clicks have a sheet to
        // show.
        setUpBottomSheet()
        useTicketsAdapter = UseTicketsAdapterNew(activity)
        // The adapter is set to the EXPIRED type, matching the "EXPIRED" filter sent with each
        // request.
        useTicketsAdapter.setPassType(PassType.EXPIRED)
        useTicketsAdapter.setClickListener(this)

        historyTicketsRecyclerView.adapter = useTicketsAdapter
        setSwipeRefreshLayoutColorSchemes()
        initImageTintColors()
        // Swipe-to-refresh hides the list and restarts paging from the first page instead of
        // adding to the current list.
        swipeRefreshLayout.setOnRefreshListener {
            historyTicketsRecyclerView.visibility = View.GONE
            clearDataAndLoadTickets()
        }

        loadMoreButton.setOnClickListener {
            loadHistoryTickets()
        }

        // The retry button on the empty state hides that state, then reloads from the first page.
        btn_refresh_tickets.setOnClickListener {
            ll_no_tickets.visibility = View.GONE
            clearDataAndLoadTickets()
        }
        UseTicketsAccessibility.announceForAccessibility(ll_no_tickets_text, getString(R.string.use_tickets_history_you_have_no_expired_tickets))
        UseTicketsAccessibility.announceForAccessibilityEmptyStates(this.activity!!, ll_no_network_texts, loginLinearLayout)

    }

    // Reloads only when nothing is loaded. After going offline the list is always cleared, so
    // coming back online always triggers a fresh load.
    override fun onOnline() {
        ll_network_connectivity_error_view.visibility = View.GONE
        if (passes.isEmpty()) {
            historyTicketsRecyclerView.visibility = View.GONE
            clearDataAndLoadTickets()

        }
        super.onOnline()
    }

    // Clears the paging state so that onOnline reloads from scratch.
    override fun onOffline() {
        ll_loading_use_tickets.visibility = View.GONE
        historyTicketsRecyclerView.visibility = View.GONE
        clearData()
        showNetworkConnectionErrorView()

        super.onOffline()
    }

    private fun clearData() {
        // A new list replaces the old one, and the token is reset so the next request asks for the
        // first page.
        passes = arrayListOf()
        nextPageToken = null
    }

    private fun clearDataAndLoadTickets() {
        clearData()
        loadHistoryTickets()
    }

    // Branch order matters: with no network the error view wins, even when signed out. The login
    // view appears only when online and signed out.
    private fun loadHistoryTickets() {
        if (!isOnline()) {
            showNetworkConnectionErrorView()
        } else if (!TallatoSDK.isLoggedIn()) {
            showLoginView()
        } else {
            // Observed with the fragment as lifecycle owner; each call observes the LiveData
            // returned for that request.
            ticketHistoryViewModel.getTicketHistory(2, "EXPIRED", nextPageToken)?.observe(this, Observer {

                // The load-more button is hidden on every emission and shown again only when a
                // success carries a non-empty next token.
                useTicketsAdapter.showLoadMoreButton(false)

                when (it) {
                    is Result.Loading -> {
                        showLoading()
                    }
                    is Result.Failure -> {
                        hideLoading()
                        // Only the first error of the failure is kept.
                        val bmError = it.bmError[0]
                        lastError = bmError
                        if (errorDialogOnHold) {
                            handleError()
                        }
                    }
                    is Result.Success -> {
                        hideLoading()

                        val ordersResponse = it.data
                        // The empty state is chosen only when totalCount is 0 and the page has no
                        // passes. The early return skips the adapter update, so earlier pages stay
                        // in `passes`.
                        if (ordersResponse?.totalCount == 0 && ordersResponse.passes.isNullOrEmpty()) {

                            analyticsPlatformAdapter.cloudPassesLoaded("history", 0, 0, "success", getString(R.string.use_tickets_history_you_have_no_expired_tickets))
                            showNoTicketsView()
                            return@Observer
                        }
                        ordersResponse?.let { response ->
                            val newToken = response.pagination?.next
                            // Example: the first load sends a null token, and the response's next
                            // is "p2", so the token becomes "p2" and load more is shown. The next
                            // load sends "p2" and adds its passes. If next is then empty, the
                            // token keeps "p2" and the button stays hidden.
                            if (!newToken.isNullOrEmpty()) {
                                nextPageToken = newToken
                                useTicketsAdapter.showLoadMoreButton(true)
                            }

                            analyticsPlatformAdapter.cloudPassesLoaded("history", ordersResponse.passes?.size
                                    ?: 0, 0, "success", "")
                            historyTicketsRecyclerView.visibility = View.VISIBLE
                            response.passes?.let { passList ->
                                passes.addAll(passList)
                            }

                            // The whole accumulated list is passed again, followed by a full
                            // refresh, not a range insert.
                            useTicketsAdapter.setPasses(passes)
                            useTicketsAdapter.notifyDataSetChanged()
                        }

                    }
                }

            })
        }
    }

    private fun setSwipeRefreshLayoutColorSchemes() {
        // Colours come from `confHelper` through the shared UI component.
        useTicketsUIComponent.setSwipeRefreshLayoutColorSchemes(swipeRefreshLayout, confHelper)
    }

    private fun initImageTintColors() {
        // The three loading and error images and the progress view all use the theme accent colour
        // from `confHelper`.
        iv_loading_tickets.imageTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
        iv_network_error.imageTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
        use_tickets_image_view.imageTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
        pvl.setProgressColor(confHelper.backgroundThemeAccentColor, confHelper.backgroundThemeBackgroundColor)
    }

    private fun setUpBottomSheet() {
        // With no activity attached, the sheet stays null and the more-options menu never shows.
        moreOptionsBottomSheet = this.activity?.let { BottomSheetDialog(it) }
        moreOptionsBottomSheet?.let {
            useTicketsUIComponent.setupBottomSheet(it, this.activity!!, this, "history",
                    confHelper.isEnableTransferPassInUseTicket)
        }
        if(confHelper.isElertSdkEnabled){
            elertsBottomSheetDialog = BottomSheetDialog(activity!!)
            elertsUIComponent.setupElertsBottomSheet(elertsBottomSheetDialog, activity!!, this)
        }

    }

    // Turning off `isRefreshing` and disabling the swipe layout makes this loading panel the only
    // progress shown while a page loads.
    fun showLoading() {

        historyTicketsRecyclerView.isClickable = false
        ll_no_tickets.visibility = View.GONE
        ll_loading_use_tickets.visibility = View.VISIBLE
        loginParentLinearLayout.visibility = View.GONE
        ll_no_tickets_text.visibility = View.GONE
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.isRefreshing = false

        UseTicketsAccessibility.announceForAccessibility(ll_loading_use_tickets, getString(R.string.loading))

    }

    // Only undoes the loading state. The empty, error or list view is set by the caller's next
    // step.
    fun hideLoading() {
        historyTicketsRecyclerView.isClickable = true

        loginParentLinearLayout.visibility = View.INVISIBLE
        ll_loading_use_tickets.visibility = View.INVISIBLE
        swipeRefreshLayout.isEnabled = true
    }

    override fun onLoadMoreClick() {
        loadHistoryTickets()
    }

    // An unavailable pass opens nothing. A null pass gets past this check and then throws at the
    // non-null assertion below.
    override fun onMoreDotsClick(pass: Pass?) {
        if (pass?.isUnavailable == true) {
            return
        }
        useTicketsUIComponent.showViewTicketDetailsLabel()
        useTicketsUIComponent.hideMoveToCloudLabel()
        useTicketsUIComponent.assignPassToRepurchase(pass!!)
        // The resend-receipt action appears only when the pass has a non-empty order UUID.
        if (pass.orderItem?.orderUuid?.isNotEmpty() == true) {
            useTicketsUIComponent.showResendReceipt()
        } else {
            useTicketsUIComponent.hideResendReceipt()
        }
        if (pass.isProductRepurchaseEnabled) {
            useTicketsUIComponent.showRepurchaseLabel()
        } else {
            useTicketsUIComponent.hideRepurchaseLabel()
        }
        moreOptionsBottomSheet?.show()
    }

    // Returns right away when detached, since the dialogs below need the activity.
    fun resendReceipt(orderUUID: String) {
        if (activity == null) {
            return
        }

        ticketHistoryViewModel.resendReceipt(orderUUID)?.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    showResendReceiptDialog()
                }
                is Result.Failure -> {
                    // Failure handling uses only the first error and logs its message to
                    // analytics.
                    hideResendReceiptDialog()
                    val bmError = it.bmError.first()
                    handleError(bmError)
                    analyticsPlatformAdapter.featureResendReceipt("history", orderUUID, "failure", bmError.message)
                }
                is Result.Success -> {
                    hideResendReceiptDialog()
                    // The result dialog and success analytics appear only when the response's
                    // success is true. A null data or success value throws here.
                    if (it.data?.success!!) {
                        showResendReceiptResultDialog()
                        analyticsPlatformAdapter.featureResendReceipt("history", orderUUID, "success", "")
                    }
                }
            }
        })
    }


    private fun showResendReceiptDialog() {
        // The dialog cannot be cancelled and shows an indeterminate progress bar, so it stays
        // until hideResendReceiptDialog dismisses it.
        resendReceiptDialog = MaterialDialog.Builder(activity!!)
                .content(R.string.use_tickets_resending_receipt_text)
                .progress(true, 0)
                .cancelable(false)
                .show()
    }

    // Safe to call before any dialog was shown; the reference is kept after dismissal.
    private fun hideResendReceiptDialog() {
        if (resendReceiptDialog != null) {
            resendReceiptDialog!!.dismiss()
        }
    }

    private fun showResendReceiptResultDialog() {
        MaterialDialog.Builder(this.activity!!)
                .title(R.string.popup_success)
                .content(getString(R.string.sign_in_change_password_success))
                .positiveText(R.string.ok)
                .positiveColor(confHelper.dataThemeAccentColor)
                .onPositive { dialog: MaterialDialog, _: DialogAction ->
                    dialog.dismiss()
                }
                .show()
    }


    fun showElertsBottomSheet() {
        // Shows nothing when detached. Needs the Elerts sheet to have been set up in
        // setUpBottomSheet.
        activity?.let {
            elertsBottomSheetDialog.show()
        }
    }

    // Success shows the success text. On failure, an error code of 0 selects the connection-error
    // text; any other code shows `errorMessage`, which must then be non-null.
    fun showElertsDialog(isSuccess: Boolean, errorMessage: String?, errorCode: Int) {
        MaterialDialog.Builder(activity!!)
                .title(if (isSuccess) R.string.report_success_pop_up_title else R.string.report_failure_pop_up_title)
                .content(if (isSuccess) getString(R.string.elert_report_success) else {
                    if (errorCode == 0) {
                        getString(R.string.report_connection_error_message)
                    } else {
                        errorMessage!!
                    }
                })
                .positiveText(R.string.ok)
                .positiveColor(confHelper.dataThemeAccentColor)
                .onPositive { d, _ ->
                    d.dismiss()
                    // Once the dialog is dismissed while offline, the host activity is cast to
                    // UseTicketsActivity to show its cloud-pass error dialog, so this fragment
                    // must be hosted there.
                    if (!isOnline()) {
                        (activity as UseTicketsActivity).showCloudPassErrorDialog()
                    }
                }.show()

    }

    // Shows the empty state with only the first message line and a refresh button, and hides the
    // network, loading and login panels. It then moves accessibility focus to the message.
    private fun showNoTicketsView() {
        ll_no_tickets.visibility = View.VISIBLE
        ll_no_tickets_text.visibility = View.VISIBLE
        tv_no_tickets_2.visibility = View.GONE
        tv_no_tickets_1.visibility = View.VISIBLE
        tv_no_tickets_1.text = getString(R.string.use_tickets_history_you_have_no_expired_tickets)
        ll_network_connectivity_error_view.visibility = View.INVISIBLE
        ll_loading_use_tickets.visibility = View.INVISIBLE
        loginParentLinearLayout.visibility = View.INVISIBLE
        btn_refresh_tickets.visibility = View.VISIBLE

        btn_buy_tickets_no_tickets.visibility = View.GONE
        ll_no_tickets_text.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    // Hides the competing panels, then focuses the network message and announces it for screen
    // readers.
    fun showNetworkConnectionErrorView() {
        ll_network_connectivity_error_view.visibility = View.VISIBLE
        ll_no_tickets.visibility = View.INVISIBLE
        ll_loading_use_tickets.visibility = View.INVISIBLE
        loginParentLinearLayout.visibility = View.INVISIBLE

        ll_no_network_texts.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        ll_no_network_texts.announceForAccessibility(getString(R.string.network_connectivity_error))
    }

    // Hands the stored error to the one-argument handleError when present. The failure analytics
    // event is sent either way, with a null message when no error is stored.
    private fun handleError() {
        lastError?.let { error -> handleError(error) }
        analyticsPlatformAdapter.cloudPassesLoaded("history", 0, 0, "failure", lastError?.message)
    }

    // Turns off swipe refresh so a signed-out user cannot start a load from the login view.
    private fun showLoginView() {

        swipeRefreshLayout.isEnabled = false
        loginParentLinearLayout.visibility = View.VISIBLE
        ll_network_connectivity_error_view.visibility = View.INVISIBLE
        loginLinearLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        loginLinearLayout.announceForAccessibility(getString(R.string.you_are_signed_out))
    }

    // Tapping a pass card does nothing on this screen.
    override fun onClick(pass: Pass?, selectedOverlay: LinearLayout?, card: View, noOfPasses: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
