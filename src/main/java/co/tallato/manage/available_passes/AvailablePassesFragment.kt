/*
 * Shows the passes on a fare medium handed in through the host activity's intent, and lets the
 * user activate one through a deep link. onViewCreated reads the "fare_media" extra, fills the
 * nickname and id labels, obtains the view model, requests fares by the medium's uuid and then
 * subscribes every LiveData observer. Nothing loads and no observer is registered when the extra
 * is missing. Tapping a fare goes to onClick, which stores the fare's deep link URL and shows a
 * confirm or expired dialog. A confirmed activation goes to the view model, whose success stream
 * opens the stored URL in a Custom Tab and reloads the fares.
 */
package co.tallato.manage.available_passes

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import com.afollestad.materialdialogs.MaterialDialog
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.FaresAdapter
import co.tallato.sdk.TallatoSDK
import kotlinx.android.synthetic.main.fragment_available_passes.*
import javax.inject.Inject

class AvailablePassesFragment : BaseMvvmFragment() {

    /**
     * Assigned only when the intent carries the extra; its uuid drives every fares reload, so
     * reloads silently do nothing while it is null.
     */
    private var fareMedium: FareMedium? = null
    /**
     * Holds the most recently shown dialog so showErrorDialog can dismiss it before opening its
     * own.
     */
    private var dialog: MaterialDialog? = null
    /**
     * Overwritten on each tap and read only when activation success arrives, so the URL opened is
     * always that of the last tapped fare.
     */
    private var deeplinkUrl: String? = null

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Assigned only inside the extra branch of onViewCreated; the observer methods touch it, so
     * they must run after that assignment.
     */
    lateinit var viewModel: AvailablePassesViewModel

    /**
     * Installs a delegate that strips the click action from the node, so screen readers read the
     * content without an activation hint; this replaces any delegate already on the view, and a
     * null view is ignored.
     */
    private fun announceAccessibilityWithoutDoubleTapHint(view: View?) {
        view?.apply {
            ViewCompat.setAccessibilityDelegate(
                this,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // Keeps TalkBack from reading the "double tap to activate" hint.
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                        info.isClickable = false
                    }
                }
            )
        }


    }

    private fun launchDeepLinkIntent() {
        // With no attached activity there is nothing to launch the tab from, so the stored URL is
        // dropped.
        if (activity == null) {
            return
        }
        deeplinkUrl?.let { deeplinkUrl -> launchRedirectIntent(deeplinkUrl) }
    }


    /**
     * Builds a Custom Tab with a visible page title and a toolbar in the app's primary colour; any
     * exception while parsing or launching is printed and swallowed rather than crashing the
     * screen.
     */
    private fun launchRedirectIntent(urlString: String) {
        try {
            activity?.let { activity ->
                val uri = Uri.parse(urlString)
                val intentBuilder = CustomTabsIntent.Builder()

                val customTabsIntent = intentBuilder
                    .setShowTitle(true)
                    .setToolbarColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.colorPrimary
                        )
                    )
                    .build()

                customTabsIntent.intent.data = uri
                // Assigning flags replaces whatever flags the builder set on the intent;
                // NO_HISTORY keeps the tab out of the back stack once the user leaves it.
                customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                customTabsIntent.launchUrl(activity, uri)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    companion object {
        fun newInstance() = AvailablePassesFragment()
    }

    /**
     * The view is inflated unattached because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        LayoutInflater.from(context).inflate(R.layout.fragment_available_passes, container, false)


    override fun onInject() {
        // Fills the @Inject fields, including analyticsPlatformAdapter, from the application
        // component.
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.intent?.getParcelableExtra<FareMedium?>("fare_media")?.let {
            fareMedium = it
            textViewFareMediaNickname.text = fareMedium?.nickname
            // The fare_medium_id string is used as a format pattern, filled with the printed card
            // number.
            textViewId.text =
                String.format(
                    textViewId.context.getString(R.string.fare_medium_id),
                    fareMedium?.printedCardNumber
                )

            // The factory ignores modelClass and hands back the injected instance;
            // ViewModelProvider keeps the first instance in the fragment's store, so a later
            // injected instance is never used while that store lives.
            viewModel =
                CustomerMobileApp.component.availablePassViewModel
                    .let { availablePassViewModel ->
                        ViewModelProvider(
                            this,
                            object : ViewModelProvider.Factory {
                                @Suppress("UNCHECKED_CAST")
                                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                    availablePassViewModel as T
                            }
                        ).get(
                            AvailablePassesViewModel::class.java
                        )
                    }

            // Requesting fares before observing is harmless because LiveData replays its latest
            // value to a new observer.
            fareMedium?.uuid?.let { viewModel.getFares(it) }
            observeViewModelLiveData()

        }

    }


    private fun observeFaresLiveData() {
        // Each emission replaces the whole adapter; its click callback forwards the deep link,
        // uuid and expiry flag to onClick.
        viewModel.faresLiveData.observe(viewLifecycleOwner, Observer { faresList ->
            recyclerViewFares.adapter =
                FaresAdapter(confHelper, faresList, 1, null) { deeplinkUrl, uuid, isPassExpired ->
                    onClick(deeplinkUrl, uuid, isPassExpired)
                }
        })
    }

    private fun observeErrorLiveData() {
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error ->
            error?.let {
                handleError(it)
            }
        })
    }

    private fun observeActivationErrorLiveData() {
        viewModel.activationErrorLiveData.observe(viewLifecycleOwner, Observer { error ->
            error?.let {
                // Passing true makes the dialog's OK button reload the fares after an activation
                // failure.
                showErrorDialog(it.message, true)
            }
        })
    }

    private fun observeDisplayLiveData() {
        viewModel.displayLiveData.observe(viewLifecycleOwner, Observer<Display> { display ->
            when (display) {
                is Display.EmptyState.Error -> {
                    // The error text is converted with toInt and used as a string resource id;
                    // when it is null, no error is shown at all.
                    display.errorTextContent?.toInt()?.let { txtResId ->
                        emptyStateLayout.showError(
                            display.errorImageDrawable,
                            display.errorTextTitle,
                            txtResId
                        )
                    }
                }
                is Display.EmptyState.ShowNoData -> {
                    // The no-data state offers a single button that closes the host activity.
                    emptyStateLayout.showError(
                        display.drawable,
                        getString(display.descriptionText),
                        null,
                        getString(R.string.use_tickets_go_back),
                        {
                            activity?.finish()
                        })
                }
                is Display.EmptyState.ShowContent -> {
                    emptyStateLayout.showContent()
                }
                is Display.EmptyState.Loading -> emptyStateLayout.showLoading(
                    display.drawable,
                    display.title
                )
                else -> {
                }
            }
        })
    }

    private fun observeAnalyticsLiveData() {
        // The pair's first and second values are forwarded unchanged to the analytics event.
        viewModel.analyticsStatusMessageLiveData.observe(viewLifecycleOwner, Observer { status ->
            analyticsPlatformAdapter.availablePassesLoaded(status.first, status.second)
        })
    }

    private fun observeAccessibilityLiveData() {
        viewModel.accessibilityLiveData.observe(viewLifecycleOwner, Observer { status ->
            emptyStateLayout?.postDelayed({
                if (activity != null) {
                    emptyStateLayout?.isFocusable = true
                    emptyStateLayout?.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED
                    )
                }
            }, 5000)
        })
    }

    private fun observeDeepLinkActivationSuccessLiveData() {
        // Success opens the URL saved by the last onClick, then refreshes the list so the
        // activated pass shows its new state.
        viewModel.activationSuccessLiveData.observe(viewLifecycleOwner, Observer { status ->
            launchDeepLinkIntent()
            fareMedium?.uuid?.let { viewModel.getFares(it) }
        })
    }


    /**
     * All observers are bound to viewLifecycleOwner, so they are removed when the view is
     * destroyed and added again on the next onViewCreated.
     */
    private fun observeViewModelLiveData() {
        observeFaresLiveData()
        observeErrorLiveData()
        observeActivationErrorLiveData()
        observeDisplayLiveData()
        observeAnalyticsLiveData()
        observeAccessibilityLiveData()
        observeDeepLinkActivationSuccessLiveData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * For a valid pass the user confirms before activation, and cancelling only closes the dialog;
     * for an expired pass a notice is shown whose OK button reloads the fares. Neither dialog can
     * be dismissed by tapping outside it.
     */
    fun onClick(deeplinkUrl: String?, uuid: String?, isPassExpired: Boolean) {
        this.deeplinkUrl = deeplinkUrl

        dialog = activity?.let { activityNonNull ->

            if (!isPassExpired) {
                MaterialDialog.Builder(activityNonNull)
                    .title(R.string.fare_medium_deeplink_title)
                    .content(R.string.v3_deeplink_pass_activation_message)
                    .positiveText(R.string.v3_popup_yes)
                    .onPositive(
                        MaterialDialog.SingleButtonCallback { dialog, which ->
                            dialog.dismiss()
                            // Offline, an SDK error message is shown with refresh disabled, and no
                            // activation request is sent.
                            if (isOnline()) {
                                uuid?.let {
                                    viewModel.deepLinkPassActivation(
                                        it, 0.0, 0.0
                                    )
                                }
                            } else {
                                showErrorDialog(
                                    TallatoSDK.ResponseCode.getResultMessage(128),
                                    false
                                )
                            }

                        }
                    )
                    .negativeText(R.string.v3_popup_no)
                    .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog?.dismiss() })
                    .cancelable(false)
                    .show()
            } else {
                // An expired pass is never activated; acknowledging the notice reloads the fares
                // instead.
                MaterialDialog.Builder(activityNonNull)
                    .title(R.string.popup_error)
                    .content(R.string.fare_medium_popup_pass_expired)
                    .positiveText(R.string.ok)
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        fareMedium?.uuid?.let { viewModel.getFares(it) }
                    }
                    .cancelable(false)
                    .show()
            }
        }
        // For accessibility only.
        announceAccessibilityWithoutDoubleTapHint(dialog?.contentView)
    }

    /**
     * Dismisses any open dialog first so only one is visible at a time; when refreshScreen is
     * true, OK reloads the fares. With no activity, dialog becomes null and the accessibility call
     * below does nothing.
     */
    private fun showErrorDialog(errorMessage: String, refreshScreen: Boolean) {
        dialog?.dismiss()
        dialog = activity?.let { activityNonNull ->
            MaterialDialog.Builder(activityNonNull)
                .title(R.string.v3_popup_error)
                .content(errorMessage)
                .positiveText(R.string.v3_popup_ok)
                .onPositive(
                    MaterialDialog.SingleButtonCallback { dialog, _ ->
                        dialog?.dismiss()
                        if (refreshScreen) {
                            fareMedium?.uuid?.let { viewModel.getFares(it) }
                        }
                    }
                )
                .cancelable(false)
                .show()

        }

        // For accessibility only.
        announceAccessibilityWithoutDoubleTapHint(dialog?.contentView)
    }
}
