/*
 * Lists the passes that are ready to use, lets the user toggle a selection, and activates the
 * selected passes together through MultiSelect.Presenter. Loading goes through
 * UseTickets.Presenter, and its results come back through the UseTickets.View callbacks: available
 * passes fill this list, while active passes, unlimited passes and cloud-load completion are
 * forwarded to UseTicketsActivity. A reload starts from pull-to-refresh, from ForceReload or
 * ClearCacheReload on the bus, or from onResume after a navigate-away reason was recorded;
 * QueueReload and activation record such a reason. Across reloads the selection keeps only the
 * passes that are still available.
 */
package co.tallato.use_tickets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvpFragment
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.elerts.ElertsUIComponent
import co.tallato.helpers.RxEventBus
import co.tallato.sdk.Pass
import co.tallato.sdk.TallatoSDK
import co.tallato.use_tickets.adapter.UseTicketsAdapterNew
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

/**
 * Page 1 of the tickets hub: the passes ready to use. The user selects one or more and activates
 * them together; the active ones go to page 0 through the hub.
 */
class UseTicketsAvailableFragment : BaseMvpFragment<UseTickets.View, UseTickets.Presenter>(), UseTickets.View,
    MultiSelect.View, UseTicketsAdapterNew.ClickListener {

    /**
     * The hub hears why a page sent the user elsewhere, so every page reloads on return.
     */
    interface NavigateAwayReason {
        fun setNavigateAwayReason(reason: Int, currentPage: String)
    }

    companion object {
        /**
         * Any non-zero reason makes the next onResume reload; activation and QueueReload both use
         * this value.
         */
        const val REASON_DISPLAY_TICKETS = 1
        private const val TRY_TO_LOAD_INCOMM_PURCHASE = "tryToLoadIncommPurchase"

        /**
         * The flag goes into the fragment arguments, and onViewCreated reads it back from there.
         */
        fun newInstance(tryToLoadIncommPurchase: Boolean) = UseTicketsAvailableFragment().apply {
            arguments = Bundle().apply { putBoolean(TRY_TO_LOAD_INCOMM_PURCHASE, tryToLoadIncommPurchase) }
        }
    }

    private lateinit var swipeRefreshLayout: BmSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var noTicketsView: LinearLayout
    private lateinit var loginView: LinearLayout
    private lateinit var activateButton: Button
    private lateinit var noTicketsText: TextView

    @Inject
    lateinit var useTicketsPresenter: UseTickets.Presenter

    @Inject
    lateinit var multiSelectPresenter: MultiSelect.Presenter

    @Inject
    lateinit var eventBus: RxEventBus

    private lateinit var adapter: UseTicketsAdapterNew
    private val useTicketsUIComponent = UseTicketsUIComponent()
    private val elertsUIComponent = ElertsUIComponent()
    private var moreOptionsBottomSheet: BottomSheetDialog? = null
    private var elertsBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds the event-bus subscriptions made in onViewCreated; they are cleared in onDestroy.
     */
    private val subscriptions = CompositeSubscription()
    private var availablePasses: List<Pass> = emptyList()
    /**
     * The latest active list from the presenter, used only as extra enablers when activating.
     */
    private var activePasses: List<Pass> = emptyList()
    /**
     * Selected passes in tap order. Entries are removed when a reload no longer lists them, and
     * the list is emptied after activation.
     */
    private val selectedPasses = arrayListOf<Pass>()
    private var navigateAwayReason = 0
    /**
     * While true, showCloudPassesErrorDialog only stops the spinner and shows no dialog. Pressing
     * OK on the safety-alert result dialog clears it.
     */
    private var cloudErrorDialogOnHold = false

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun createPresenter() = useTicketsPresenter

    override fun getLayoutRes() = R.layout.fragment_use_tickets_available

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        recyclerView = view.findViewById(R.id.availableTicketsRecyclerView)
        noTicketsView = view.findViewById(R.id.ll_no_tickets)
        loginView = view.findViewById(R.id.loginParentLinearLayout)
        activateButton = view.findViewById(R.id.activateButton)
        noTicketsText = view.findViewById(R.id.tv_no_tickets_1)
        activateButton.setOnClickListener { onActivateClick() }
        view.findViewById<View>(R.id.btn_use_tickets_sign_in).setOnClickListener { onSignInClick() }
        super.onViewCreated(view, savedInstanceState)
        // The multi-select presenter is attached here and detached in onDestroyView.
        multiSelectPresenter.attachView(this)
        adapter = UseTicketsAdapterNew(activity)
        adapter.setPassType(PassType.AVAILABLE)
        adapter.setClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        useTicketsUIComponent.setSwipeRefreshLayoutColorSchemes(swipeRefreshLayout, confHelper)
        swipeRefreshLayout.setOnRefreshListener { reload() }
        // One shared sheet serves every pass. It is named "available" for the send-to-user dialog
        // tag, and its transfer row depends on configuration.
        moreOptionsBottomSheet = BottomSheetDialog(requireActivity()).also {
            useTicketsUIComponent.setupBottomSheet(it, requireActivity(), this, "available",
                confHelper.isEnableTransferPassInUseTicket)
        }
        if (confHelper.isElertSdkEnabled) {
            elertsBottomSheetDialog = BottomSheetDialog(requireActivity()).also {
                elertsUIComponent.setupElertsBottomSheet(it, requireActivity(), this)
            }
        }
        // Unlike reload, this only sets the network flag and leaves the pass cache in place.
        if (arguments?.getBoolean(TRY_TO_LOAD_INCOMM_PURCHASE) == true) {
            useTicketsPresenter.loadFromNetwork = true
        }
        // ForceReload and ClearCacheReload take the same path: an immediate reload that clears the
        // cache.
        subscriptions.add(eventBus.observeEvents(UseTicketsEvents.ForceReload::class.java).subscribe { reload() })
        subscriptions.add(eventBus.observeEvents(UseTicketsEvents.ClearCacheReload::class.java).subscribe { reload() })
        // QueueReload loads nothing now; it only records a reason, so the reload waits for the
        // next onResume.
        subscriptions.add(eventBus.observeEvents(UseTicketsEvents.QueueReload::class.java).subscribe {
            navigateAwayReason = REASON_DISPLAY_TICKETS
        })
        // With nothing selected, the activate button starts hidden.
        updateActivateButton()
    }

    override fun onResume() {
        super.onResume()
        // Notifications are requested on every resume, whether or not a reload is pending.
        getPresenter()?.loadNotifications()
        if (navigateAwayReason != 0) {
            // The reason is cleared before reloading, so one navigation away yields exactly one
            // reload.
            navigateAwayReason = 0
            reload()
        }
    }

    /**
     * Coming back online loads without setting the network flag or clearing the cache; going
     * offline only stops the spinner.
     */
    override fun onOnline() {
        loadPasses()
    }

    override fun onOffline() {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun reload() {
        // The network flag and the cache clear both come before loadPasses, so the presenter loads
        // fresh data instead of cached data.
        useTicketsPresenter.loadFromNetwork = true
        useTicketsPresenter.clearPassCache()
        loadPasses()
    }

    private fun loadPasses() {
        // When signed out, the presenter is never called; the spinner stops and the sign-in block
        // appears instead.
        if (TallatoSDK.isLoggedIn()) {
            loginView.visibility = View.GONE
            useTicketsPresenter.loadContent()
        } else {
            swipeRefreshLayout.isRefreshing = false
            loginView.visibility = View.VISIBLE
        }
    }

    private fun onSignInClick() {
        startActivity(Intent(context, AuthenticationActivity::class.java).putExtra("origin", "use_tickets"))
        // Finishing the hosting activity means the tickets screen is not left beneath the sign-in
        // screen.
        activity?.finish()
    }

    /**
     * Each selected pass must have its enablers among the user's other passes; then the SDK
     * activates and shows them, and every page reloads on return.
     */
    private fun onActivateClick() {
        // The checks run in order: an empty selection does nothing, being offline shows the
        // connection dialog, and then each pass must pass the enabler check.
        if (selectedPasses.isEmpty()) return
        if (!isOnline) {
            connectionErrorDialog()
            return
        }
        for (pass in selectedPasses) {
            // Each pass is checked against the selection plus the active passes. Example: with A
            // and B selected and B failing, the dialog names B and neither pass is activated.
            if (!multiSelectPresenter.hasRequiredEnablers(pass, ArrayList(selectedPasses + activePasses))) {
                showDefaultErrorDialog(getString(R.string.use_tickets_enabler_required, pass.labelName))
                return
            }
        }
        val activity = activity ?: return
        multiSelectPresenter.displayTickets(activity, ArrayList(selectedPasses))
        (activity as? NavigateAwayReason)?.setNavigateAwayReason(REASON_DISPLAY_TICKETS, "available")
        // The selection is cleared only after the tickets have been handed to the presenter, so no
        // pass stays marked once it has been activated.
        clearEnablerAndSelectedTicketsList()
    }

    override fun onClick(pass: Pass?, selectedOverlay: LinearLayout?, card: View, noOfPasses: Int) {
        // A tap on a null pass is ignored. Otherwise the tap toggles: if remove succeeds the pass
        // is deselected and its overlay hidden, else it is added and its overlay shown.
        pass ?: return
        if (selectedPasses.remove(pass)) {
            selectedOverlay?.visibility = View.GONE
        } else {
            selectedPasses.add(pass)
            selectedOverlay?.visibility = View.VISIBLE
        }
        updateActivateButton()
    }

    override fun onMoreDotsClick(pass: Pass?) {
        // Null and unavailable passes open no sheet.
        if (pass == null || pass.isUnavailable) return
        // The sheet is shared, so each opening sets its pass and resets every row: details shown,
        // move-to-cloud and resend-receipt hidden, and repurchase shown only when the pass allows
        // it.
        useTicketsUIComponent.assignPassToRepurchase(pass)
        useTicketsUIComponent.showViewTicketDetailsLabel()
        useTicketsUIComponent.hideMoveToCloudLabel()
        useTicketsUIComponent.hideResendReceipt()
        if (pass.isProductRepurchaseEnabled) useTicketsUIComponent.showRepurchaseLabel()
        else useTicketsUIComponent.hideRepurchaseLabel()
        moreOptionsBottomSheet?.show()
    }

    override fun onLoadMoreClick() {}

    private fun updateActivateButton() {
        activateButton.visibility = if (selectedPasses.isEmpty()) View.GONE else View.VISIBLE
        // The count picks the plural form and fills the text. For example, 1 selects the singular
        // string and 3 selects the plural with 3.
        activateButton.text = resources.getQuantityString(R.plurals.use_tickets_activate_passes,
            selectedPasses.size, selectedPasses.size)
    }

    /**
     * Besides clearing the selection, this redraws the list so that no selected overlay remains
     * visible.
     */
    fun clearEnablerAndSelectedTicketsList() {
        selectedPasses.clear()
        adapter.notifyDataSetChanged()
        updateActivateButton()
    }

    fun setNavigateAwayReason(reason: Int) {
        navigateAwayReason = reason
    }

    fun putHoldonCloudErrorDialog() {
        cloudErrorDialogOnHold = true
    }

    fun showElertsBottomSheet() {
        elertsBottomSheetDialog?.show()
    }

    /**
     * Pressing OK dismisses the dialog and clears the hold, so later cloud errors are shown again.
     */
    fun showElertsDialog(isSuccess: Boolean, errorMessage: String?, errorCode: Int) {
        elertsReportDialog(confHelper, isSuccess, errorMessage, errorCode)
            ?.onPositive { d, _ ->
                d.dismiss()
                cloudErrorDialogOnHold = false
            }?.show()
    }

    // ---- UseTickets.View ----

    override fun setAvailablePasses(availablePasses: MutableList<Pass>) {
        this.availablePasses = availablePasses
        // The selection is trimmed to passes in the new list. Example: selected [A, B] and a new
        // list [B, C] leaves [B].
        selectedPasses.retainAll(availablePasses)
        adapter.setPasses(availablePasses)
        // The adapter is handed the trimmed selection so the redraw marks only passes that still
        // exist.
        adapter.setSelectedPasses(selectedPasses)
        adapter.notifyDataSetChanged()
        noTicketsView.visibility = if (availablePasses.isEmpty()) View.VISIBLE else View.GONE
        noTicketsText.setText(R.string.use_tickets_you_have_no_available_tickets)
        // The button is refreshed because retainAll may have shrunk the selection.
        updateActivateButton()
    }

    override fun setActivePasses(activePasses: MutableList<Pass>) {
        // The list is stored for the enabler check and forwarded only when the host is
        // UseTicketsActivity, which may also switch to the active tab when the list is not empty.
        this.activePasses = activePasses
        (activity as? UseTicketsActivity)?.let {
            it.setActivePasses(activePasses)
            it.moveToActiveTabsIfActivePassesAreAvailable(activePasses.isNotEmpty())
        }
    }

    /**
     * The set holds unlimited passes despite its parameter name; it is forwarded only to a
     * UseTicketsActivity host.
     */
    override fun setUnlimitedPasses(activePasses: MutableSet<Pass>) {
        (activity as? UseTicketsActivity)?.setUnlimitedPasses(activePasses)
    }

    /**
     * The end of the cloud load stops the spinner before the host is told.
     */
    override fun cloudPassesLoaded() {
        swipeRefreshLayout.isRefreshing = false
        (activity as? UseTicketsActivity)?.CloudPassesLoaded()
    }

    override fun setUnreadNotificationsCount(unreadNotificationsCount: Int) {
        (activity as? UseTicketsUIComponent.NotificationsListener)?.onUnreadNotificationsCountChanged(unreadNotificationsCount)
    }

    override fun showCloudPassesErrorDialog() {
        // The spinner stops even when the error dialog is on hold.
        swipeRefreshLayout.isRefreshing = false
        if (cloudErrorDialogOnHold) return
        showDefaultErrorDialog(getString(R.string.use_tickets_cloud_passes_error))
    }

    override fun onLoadingStarted() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun setSwipeRefreshingFalse() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun defaultError(message: String) {
        showDefaultErrorDialog(message)
    }

    override fun enforceSecurityQuestions() {}

    override fun getActivityContext(): Context = requireActivity()

    /**
     * Searches only the last list given to setAvailablePasses and returns the first pass whose
     * uuid matches, or null.
     */
    override fun getPassFromAdapterWithUuid(passUUID: String?): Pass? = availablePasses.firstOrNull { it.uuid == passUUID }

    /**
     * The whole list is redrawn rather than the one changed row.
     */
    override fun updatePass(pass: Pass) {
        adapter.notifyDataSetChanged()
    }

    override fun setRecentActivePasses(passes: List<Pass>?) {}

    override fun setFareMediums(fareMedia: List<FareMedium>) {}

    override fun updateFareMedium(fareMedium: FareMedium?) {}

    override fun showNoVirtualFareMediumView() {}

    override fun setDeviceAvailablePasses(availablePasses: MutableList<Pass>) {}

    override fun localPassesLoaded(size: Int, passes: List<Pass>?) {}

    override fun setSwipeRefreshingState() {}

    override fun hideRefreshIndicatorIfCloudLoaded() {}

    override fun loadPassesOnExpiration() {}

    override fun onRefresh() {}

    override fun onPassVPTDownloaded(updatedPass: Pass) {}

    override fun showCreditPassDialog(isSuccess: Boolean, message: String?) {}

    override fun showDeviceLostOrStolenError() {}

    override fun showSessionExpiredErrorDialog(message: String?) {}

    override fun closeSession() {}

    override fun onDestroyView() {
        // The view is detached from the multi-select presenter before the base class tears down
        // the view.
        multiSelectPresenter.detachView(false)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The bus subscriptions end here, so events stop calling reload once both presenters have
        // been cleaned up.
        subscriptions.clear()
        multiSelectPresenter.cleanUp()
        useTicketsPresenter.cleanUp(activity)
        super.onDestroy()
    }
}
