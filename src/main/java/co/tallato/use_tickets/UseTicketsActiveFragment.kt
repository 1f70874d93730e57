/*
 * Shows the user's active passes as cards, with an empty-state block when there are none. It never
 * loads passes itself: the hub pushes them in through setActivePasses, and both pull-to-refresh
 * and a return to the page after a recorded navigate-away reason post ForceReload on the event
 * bus, which the available page listens for. The hub also stops the refresh spinner through
 * setSwipeRefreshingToFalse and resets the one-shot unlimited flag. The safety-alert sheet exists
 * only when the configuration enables the Elert SDK.
 */
package co.tallato.use_tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.elerts.ElertsUIComponent
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.RxEventBus
import co.tallato.sdk.Pass
import co.tallato.use_tickets.adapter.UseTicketsActiveTicketsAdapter
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

import javax.inject.Inject

/**
 * Page 0 of the tickets hub: a card per active pass. The available page loads the passes and
 * hands the active ones here through the hub; pulling to refresh asks it to reload.
 */
class UseTicketsActiveFragment : Fragment() {

    /**
     * The hub hears why a page sent the user elsewhere, so every page reloads on return.
     */
    interface NavigateAwayReason {
        fun setNavigateAwayReason(reason: Int, currentPage: String)
    }

    /**
     * Filled by CustomerMobileApp.component.inject in onCreate, before onViewCreated reads it.
     */
    @Inject
    lateinit var confHelper: ConfHelper

    @Inject
    lateinit var eventBus: RxEventBus

    /**
     * The lateinit views and adapter are set in onViewCreated, so calling setActivePasses or
     * setSwipeRefreshingToFalse before then throws UninitializedPropertyAccessException.
     */
    private lateinit var swipeRefreshLayout: BmSwipeRefreshLayout
    private lateinit var noTicketsView: LinearLayout
    private lateinit var adapter: UseTicketsActiveTicketsAdapter
    private val elertsUIComponent = ElertsUIComponent()
    /**
     * Stays null when the Elert SDK is disabled, so showElertsBottomSheet then does nothing.
     */
    private var elertsBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Once true, setUnlimitedPasses returns at once until setUnlimitedCallbackCalled(false) clears
     * it.
     */
    private var unlimitedCallbackCalled = false
    /**
     * Zero means nothing is pending; any other value makes the next onResume post a reload.
     */
    private var navigateAwayReason = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so both injected fields are set before any view
        // callback uses them.
        CustomerMobileApp.component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_use_tickets_active, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        noTicketsView = view.findViewById(R.id.ll_no_tickets)
        adapter = UseTicketsActiveTicketsAdapter(activity)
        view.findViewById<RecyclerView>(R.id.activeTicketsRecyclerView).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        UseTicketsUIComponent().setSwipeRefreshLayoutColorSchemes(swipeRefreshLayout, confHelper)
        // The refresh only posts ForceReload. The spinner keeps turning until the hub calls
        // setSwipeRefreshingToFalse.
        swipeRefreshLayout.setOnRefreshListener { eventBus.postEvent(UseTicketsEvents.ForceReload()) }
        if (confHelper.isElertSdkEnabled) {
            elertsBottomSheetDialog = BottomSheetDialog(requireActivity()).also {
                elertsUIComponent.setupElertsBottomSheet(it, requireActivity(), this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The reason is cleared before posting, so a later resume with no new reason does not
        // reload again.
        if (navigateAwayReason != 0) {
            navigateAwayReason = 0
            eventBus.postEvent(UseTicketsEvents.ForceReload())
        }
    }

    fun setActivePasses(activePasses: List<Pass>) {
        adapter.setPasses(activePasses)
        adapter.notifyDataSetChanged()
        // The empty state is decided from the adapter after the new list is set: an empty list
        // shows the block and a non-empty one hides it.
        noTicketsView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The first set after a refresh is kept; later ones wait until the hub resets the flag.
     */
    fun setUnlimitedPasses(unlimitedPasses: Set<Pass>) {
        if (unlimitedCallbackCalled) return
        unlimitedCallbackCalled = true
    }

    fun setUnlimitedCallbackCalled(called: Boolean) {
        unlimitedCallbackCalled = called
    }

    fun setSwipeRefreshingToFalse() {
        swipeRefreshLayout.isRefreshing = false
    }

    fun setNavigateAwayReason(reason: Int) {
        navigateAwayReason = reason
    }

    fun showElertsBottomSheet() {
        elertsBottomSheetDialog?.show()
    }

    fun showElertsDialog(isSuccess: Boolean, errorMessage: String?, errorCode: Int) {
        // The builder is null when the fragment has no activity, and then nothing is shown.
        elertsReportDialog(confHelper, isSuccess, errorMessage, errorCode)?.show()
    }
}

/** The answer to a safety-alert report on a tickets page: success, no connection (code 0) or the error. */
internal fun Fragment.elertsReportDialog(confHelper: ConfHelper, isSuccess: Boolean, errorMessage: String?, errorCode: Int): MaterialDialog.Builder? {
    // Returns null when the fragment is detached, so callers must chain with ?.
    val activity = activity ?: return null
    // Worked cases: success gives the success text. A failure with errorCode 0 gives the
    // connection-error text. A failure with errorCode 500 shows errorMessage, which must then be
    // non-null or `!!` throws NullPointerException.
    return MaterialDialog.Builder(activity)
        .title(if (isSuccess) R.string.report_success_pop_up_title else R.string.report_failure_pop_up_title)
        .content(if (isSuccess) getString(R.string.elert_report_success)
                 else if (errorCode == 0) getString(R.string.report_connection_error_message) else errorMessage!!)
        .positiveText(R.string.ok)
        .positiveColor(confHelper.dataThemeAccentColor)
}
