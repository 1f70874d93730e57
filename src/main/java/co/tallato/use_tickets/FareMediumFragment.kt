/*
 * Shows the signed-in rider's fare media in a swipe-to-refresh list and switches between that list
 * and the no-fare-medium, signed-out and network-down panels. The presenter drives the screen
 * through view callbacks. setFareMediums stores the list, fills the adapter, and starts a periodic
 * redraw timer, a full-brightness listener for the QR code and a force-reload listener on the
 * event bus. Every Rx subscription goes into one CompositeSubscription that onDestroy clears;
 * onStart rebuilds the timer and brightness listener from the stored list, and onStop cancels the
 * timer and clears NFC data. All reloads go through fetchPasses, which loads through the presenter
 * when signed in and shows the login panel otherwise.
 */
package co.tallato.use_tickets

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvpFragment
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.RxEventBus
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity
import co.tallato.nfc.HostCardEmulatorService
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Pass
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.transfer_virtual_card.TransferVirtualCardActivity
import co.tallato.tutorial.TutorialManager
import co.tallato.use_tickets.adapter.UseTicketsAdapterFareMedium
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.postDelay

import com.afollestad.materialdialogs.MaterialDialog
import com.tbruyelle.rxpermissions.RxPermissions

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

/**
 * createPresenter returns the injected useTicketsPresenter, so onInject must already have run when
 * the base class asks for the presenter, or the lateinit read throws.
 */
class FareMediumFragment : BaseMvpFragment<UseTickets.View, UseTickets.Presenter>(), UseTickets.View {
    /**
     * Each handle is kept so the matching subscription can be unsubscribed and removed from
     * subscriptions before it is replaced; otherwise repeated setFareMediums or onStart calls
     * would stack duplicate listeners.
     */
    private var refreshClickSubscription: Subscription? = null
    private var qrCodeLoadedSubscription: Subscription? = null
    private var refreshTimerSubscription: Subscription? = null

    @BindView(R.id.fare_medium_recycler_view)
    lateinit var fareMediumRecycler: RecyclerView

    @BindView(R.id.swipeRefreshLayout)
    lateinit var swipeRefreshLayout: BmSwipeRefreshLayout

    @BindView(R.id.ll_no_virtual_fare_medium)
    lateinit var linearLayoutNoVirtualFareMedium: LinearLayout

    @BindView(R.id.ll_network_connectivity_error_view)
    lateinit var linearLayoutNetworkDown: LinearLayout

    @BindView(R.id.btn_use_tickets_no_fare_medium)
    lateinit var buttonNoFareMedium: Button

    @BindView(R.id.btn_use_tickets_sign_in)
    lateinit var buttonSignIn: Button

    @BindView(R.id.btn_retry)
    lateinit var buttonRetry: Button

    @BindView(R.id.loginLinearLayout)
    lateinit var linearLayoutNoLoggedInText: LinearLayout

    @BindView(R.id.loginParentLinearLayout)
    lateinit var linearLayoutNotLoggedIn: LinearLayout

    @BindView(R.id.transferVirtualCardButton)
    lateinit var buttonTransferCard: Button

    @BindView(R.id.ll_no_network_texts)
    lateinit var linearLayoutNoNetworkText: LinearLayout


    @BindView(R.id.loginMessage)
    lateinit var loginMessage: TextView

    private lateinit var fareMediumAdapter: UseTicketsAdapterFareMedium
    override fun createPresenter(): UseTickets.Presenter {
        return this.useTicketsPresenter
    }

    /**
     * The image is looked up through view with safe calls, so it is skipped when no view exists,
     * while the bound buttons must already be bound.
     */
    override fun setAccentThemeColors() {
        view?.findViewById<ImageView>(R.id.imageViewNoFareMedium)
            ?.imageTintList = ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor())
        buttonSignIn.setTextColor(confHelper.getBackgroundThemeSecondaryTextColor())
        buttonSignIn.backgroundTintList =
            ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor())
        buttonRetry.setTextColor(confHelper.getBackgroundThemeSecondaryTextColor())
        buttonRetry.backgroundTintList =
            ColorStateList.valueOf(confHelper.getBackgroundThemeAccentColor())
    }

    override fun setBackgroundThemeColors() {
        linearLayoutNoVirtualFareMedium.setBackgroundColor(
            confHelper.getBackgroundThemeBackgroundColor()
        )
        linearLayoutNetworkDown.setBackgroundColor(confHelper.getBackgroundThemeBackgroundColor())
    }

    override fun setDataThemeColors() {

    }


    override fun cloudPassesLoaded() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_fare_medium
    }

    /**
     * Read from configuration in onViewCreated and checked, together with the presenter's
     * canTransferCard, before the transfer button is shown.
     */
    private var transferVirtualCardEnabled = false
    private var notificationsListener: UseTicketsUIComponent.NotificationsListener? = null

    private fun isFareMediumNotEmpty(fareMedium: List<FareMedium>): Boolean {
        return fareMedium.isNotEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fails fast with a clearer message when the host activity does not implement the
     * notifications listener that setUnreadNotificationsCount forwards to.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            notificationsListener = activity as UseTicketsUIComponent.NotificationsListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement NavigateAwayReason and NotificationListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the screen content out of screenshots and recent apps
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun setSwipeRefreshLayoutColorSchemes() {
        swipeRefreshLayout.setColorSchemeColors(
            confHelper.getAccentThemeBacgroundColor(), confHelper.getHeaderThemeAccentColor(),
            confHelper.getBackgroundThemeBackgroundColor(), confHelper.getDataThemeAccentColor()
        )
    }

    /**
     * Pull-to-refresh sets the presenter's network flag from the current connectivity, then clears
     * the pass cache before fetchPasses, so the cache is reset before the load starts.
     */
    private fun initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener {
            useTicketsPresenter.loadFromNetwork = isOnline
            useTicketsPresenter.clearPassCache()
            fetchPasses()
        }
    }

    override fun setSwipeRefreshingFalse() {

    }

    override fun hideRefreshIndicatorIfCloudLoaded() {

    }

    override fun setDeviceAvailablePasses(availablePasses: MutableList<Pass>) {
    }

    override fun setAvailablePasses(availablePasses: MutableList<Pass>) {
    }

    override fun setSwipeRefreshingState() {
        TODO("Not yet implemented")
    }

    override fun loadPassesOnExpiration() {

    }

    override fun closeSession() {

    }

    override fun showSessionExpiredErrorDialog(message: String?) {
    }

    override fun setUnlimitedPasses(activePasses: MutableSet<Pass>) {
    }

    override fun setRecentActivePasses(passes: List<Pass>?) {
    }

    override fun localPassesLoaded(size: Int, passes: List<Pass>?) {

    }

    override fun showDeviceLostOrStolenError() {
    }

    override fun onLoadingStarted() {

    }

    /**
     * The window only applies a brightness change when the attributes object is assigned back, so
     * the copy is edited and then reassigned. The isAdded check skips this after the fragment has
     * left its activity.
     */
    private fun setUpBrightness(brightness: Float) {
        if (isAdded && activity != null) {
            val attributes = activity?.window?.attributes
            attributes?.screenBrightness = brightness
            activity?.window?.attributes = attributes
        }
    }

    /**
     * Sends an empty payload to the card emulation service only when the list has items, host card
     * emulation is enabled in config and the device has an NFC adapter. Runs from onStop.
     */
    private fun resetNFCData() {
        if (!fareMediumAdapter.isEmpty()) {
            if (confHelper.isHostCardEmulationEnabled()) {
                if (NfcAdapter.getDefaultAdapter(context) != null) {
                    sendDataToNFC(null)
                }
            }
        }
    }

    /**
     * Starts HostCardEmulatorService with the payload under QR_DATA_KEY. Does nothing when the
     * fragment has no context.
     */
    private fun sendDataToNFC(data: ByteArray?) {
        getContext()?.let {
            val intent = Intent(getContext(), HostCardEmulatorService::class.java)
            intent.putExtra(HostCardEmulatorService.QR_DATA_KEY, data)
            it.startService(intent)
        }
    }

    /**
     * Besides showing the spinner, this restores system brightness and drops the QR-ready
     * listener, so brightness cannot jump to full during a reload; setFareMediums sets the
     * listener up again.
     */
    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
        setUpBrightness(Util.getSystemBrightness(activity))
        removeQrCodeLoadedSubscription()
    }

    /**
     * After the base dialog, the signed-out panel is shown in place of the list.
     */
    override fun showDeviceTimeErrorDialog() {
        super.showDeviceTimeErrorDialog()
        showLoginView()
    }

    /**
     * Builds a task stack with the create-or-link screen and its declared parents, starts it, then
     * finishes the current activity, so back navigation from the new screen follows that parent
     * stack.
     */
    @OnClick(R.id.btn_use_tickets_no_fare_medium)
    fun onNoFareMediumClick() {
        activity?.apply {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            TaskStackBuilder.create(activityContext).apply {
                addNextIntentWithParentStack(Intent(activity, CreateOrLinkCardActivity::class.java))
            }.run {
                startActivities()
                finish()
            }
        }
    }

    /**
     * Works only when online. The dialog's positive action starts the transfer screen with request
     * code 100, which onActivityResult handles; the non-null assertion throws if the fragment is
     * detached.
     */
    @OnClick(R.id.transferVirtualCardButton)
    fun onTransferVirtualCardClick() {
        if (isOnline) {
            this.context!!.let { thisContext ->
                MaterialDialog.Builder(thisContext)
                    .title(getString(R.string.transfer_existing_virtual_card))
                    .titleColor(Color.BLACK)
                    .content(getString(R.string.msg_transfer_virtual_card_alert))
                    .positiveText(getString(R.string.continuee))
                    .positiveColor(confHelper.getAccentThemeBacgroundColor())
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(activity, TransferVirtualCardActivity::class.java)
                        startActivityForResult(intent, 100)
                        }
                    .negativeText(getString(R.string.popup_cancel))
                    .negativeColor(confHelper.getCollectionThemePrimaryTextColor())
                    .onNegative { dialog, _ -> dialog.dismiss() }.show()
            }

        } else {
            connectionErrorDialog()
        }
    }

    /**
     * INVISIBLE keeps the hidden panels' layout space. The focus event and spoken announcement
     * tell screen-reader users that they are signed out.
     */
    private fun showLoginView() {
        linearLayoutNotLoggedIn.visibility = View.VISIBLE
        linearLayoutNoVirtualFareMedium.visibility = View.INVISIBLE
        linearLayoutNetworkDown.visibility = View.INVISIBLE
        linearLayoutNoLoggedInText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        linearLayoutNoLoggedInText.announceForAccessibility(getString(R.string.you_are_signed_out))
    }

    /**
     * The accessibility focus is delayed by 5000 ms. The transfer button appears only when both
     * config and presenter allow it, and only then can config also hide the create button. When
     * online, the security question check runs as well.
     */
    override fun showNoVirtualFareMediumView() {
        linearLayoutNoVirtualFareMedium.visibility = View.VISIBLE
        Handler().postDelayed({
            // The bound views are cleared at unbind, so nothing is touched once the view is gone.
            if (view == null) return@postDelayed
            linearLayoutNoVirtualFareMedium.isFocusable = true
            linearLayoutNoVirtualFareMedium.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 5000L)
        if (transferVirtualCardEnabled && useTicketsPresenter.canTransferCard) {
            buttonTransferCard.visibility = View.VISIBLE
            if (configHelper.getShouldHideCreateButton()) {
                buttonNoFareMedium.visibility = View.GONE
            }
        }
        if (isOnline) {
            useTicketsPresenter.checkIfSecurityQuestionsAreAnswered()
        }
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)

    }

    /**
     * Request code 100 is the transfer screen launched above. A successful transfer hides the
     * empty state, shows the spinner, forces a network load with a cleared cache and reloads.
     * Other codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    hideFareMediumEmptyState()
                    showLoading()
                    useTicketsPresenter.loadFromNetwork = true
                    useTicketsPresenter.clearPassCache()
                    fetchPasses()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    private fun hideFareMediumEmptyState() {
        linearLayoutNoVirtualFareMedium.visibility = View.INVISIBLE
    }

    /**
     * Non-positive rates are ignored, so the existing timer keeps running. A positive rate
     * replaces the old timer with one that redraws the whole list every refreshRateArg seconds on
     * the main thread; for example, 30 redraws every 30 s. Ticks the main thread cannot take yet
     * are dropped.
     */
    private fun invalidateRefreshTimer(refreshRateArg: Long) {
        if (refreshRateArg <= 0L) return
        unSubscribeTimer()

        refreshTimerSubscription = Observable.interval(refreshRateArg, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureDrop()
            .subscribe({
                fareMediumAdapter.notifyDataSetChanged()
            }, { error ->
                Timber.e(error)
            })

        // Adding the timer to the composite lets onDestroy cancel it even if onStop never ran.
        subscriptions.add(refreshTimerSubscription)
    }


    /**
     * Throws if the fragment is not attached to an activity.
     */
    override fun getActivityContext(): Context {
        return activity!!
    }

    override fun getPassFromAdapterWithUuid(passUUID: String?): Pass? {
        return null
    }

    override fun showCreditPassDialog(isSuccess: Boolean, message: String?) {

    }

    override fun showCloudPassesErrorDialog() {

    }

    /**
     * A blank message is replaced by the generic error text for the dialog, but analytics still
     * receives the original, possibly blank, message.
     */
    override fun defaultError(message: String) {
        val newMessage: String = if (message.isBlank()) {
            getString(R.string.something_went_wrong)
        } else {
            message
        }
        showDefaultErrorDialog(newMessage)
        analyticsPlatformAdapter.fareMediumsLoaded("failure", message)
    }

    override fun setActivePasses(activePasses: MutableList<Pass>) {

    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onPassVPTDownloaded(updatedPass: Pass) {

    }

    override fun enforceSecurityQuestions() {
        startActivity(Intent(context, SecurityQuestionActivity::class.java))
    }

    override fun onRefresh() {

    }


    /**
     * Always restores system brightness. Unsubscribes and removes only a listener that is still
     * live; a null handle skips that step.
     */
    private fun removeQrCodeLoadedSubscription() {
        setUpBrightness(Util.getSystemBrightness(activity))
        qrCodeLoadedSubscription?.isUnsubscribed?.let {
            if (!it) {
                qrCodeLoadedSubscription?.unsubscribe()
                subscriptions.remove(qrCodeLoadedSubscription)
            }
        }
    }

    @Inject
    lateinit var eventBus: RxEventBus

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    @Inject
    lateinit var tutorialManager: TutorialManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var configHelper: ConfHelper

    @Inject
    lateinit var useTicketsPresenter: UseTickets.Presenter

    /**
     * The adapter is created here, so callbacks that touch fareMediumAdapter before this point
     * throw. The host is cast to UseTicketsActivity for the permission requests, whose results are
     * only logged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSwipeRefreshLayoutColorSchemes()
        initSwipeRefreshLayout()


        subscriptions.add(
            RxPermissions(activity as UseTicketsActivity).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted -> Timber.tag("TAG").d("Permission $granted") }
        )
        subscriptions.add(
            RxPermissions(
                activity as UseTicketsActivity,
            ).request(Manifest.permission.POST_NOTIFICATIONS).subscribe { granted ->
                Timber.tag("TAG")
                    .d("Permission notification $granted")
            }
        )

        fareMediumRecycler.layoutManager = LinearLayoutManager(activity)

        fareMediumAdapter = UseTicketsAdapterFareMedium(
            activity
        )
        fareMediumRecycler.adapter = fareMediumAdapter

        transferVirtualCardEnabled = confHelper.isTransferVirtualCardEnabled()

        // Config can switch the signed-out message to the fare wording.
        if (confHelper.getUseWordingFare()) {
            loginMessage.setText(getString(R.string.use_tickets_popup_signin_to_view_your_ticket_fare))
        }
    }

    /**
     * The list is saved in fareMedia so onStart can rebuild the timer from it later. The adapter
     * receives it even when it is empty, but the empty state is hidden only for a non-empty list.
     */
    override fun setFareMediums(fareMedia: List<FareMedium>) {
        if (isFareMediumNotEmpty(fareMedia)) {
            hideFareMediumEmptyState()
        }
        this.fareMedia = fareMedia
        fareMediumAdapter.addFareMedia(fareMedia)
        // The timer and listeners start only for a non-empty list whose first item's state is not
        // 2, and only while the fragment is at least STARTED, matching the window in which onStop
        // has not yet cancelled them.
        if (fareMedia.isNotEmpty()
            && fareMedia.first().state != 2 && lifecycle.currentState.isAtLeast(
                Lifecycle.State.STARTED
            )
        ) {
            val barcodePayloadV2 = fareMedia.first().barcodePayloadV2
            // The first item's refreshRate wins and the config default is used only when the
            // payload or rate is null; for example, a null payload with a config value of 30 gives
            // a 30 s timer.
            var refreshRate = barcodePayloadV2?.refreshRate?.toLong()
                ?: configHelper.getQrCodeRefreshRate()
            invalidateRefreshTimer(refreshRate)
            setUpInitQrLoadSubscription()
            observeRefreshClickEvent()
            // A non-zero barcode expiration replaces the refresh rate for the time sync check
            val barcodeExpiration = fareMedia.first().barcodePayloadV2?.barcodeExpiration
            if (barcodeExpiration != null && barcodeExpiration != 0L) {
                refreshRate = barcodeExpiration
            }
            // The stored difference is divided by 1000 using integer division and compared with
            // refreshRate. For example, 45000 / 1000 = 45 > 30 raises the alert, while a negative
            // difference never exceeds a positive rate. The flag limits the alert to once per
            // fragment instance, and the dialog is posted 500 ms later.
            val serverTimeDiff = sharedPreferences.getInt("server_time_diff", 0)
            if (configHelper.shouldShowTimeSyncAlert() && serverTimeDiff / 1000 > refreshRate &&
                    !timeSyncAlertShown && isOnline) {
                timeSyncAlertShown = true
                postDelay(this, 500) {
                    showInfoDialog(
                        R.string.device_time_error,
                        R.string.fare_medium_time_inconsistent_alert_message,
                        R.string.ok,
                    )
                }
            }
        }
        // Runs for empty and non-empty lists alike whenever the device is online, as does the
        // success event below.
        if (isOnline) {
            useTicketsPresenter.checkIfSecurityQuestionsAreAnswered()
        }
        analyticsPlatformAdapter.fareMediumsLoaded("success", "")
    }

    /**
     * Does nothing before onAttach has set the listener.
     */
    override fun setUnreadNotificationsCount(unreadNotificationsCount: Int) {
        notificationsListener?.onUnreadNotificationsCountChanged(unreadNotificationsCount)
    }

    /**
     * Tags the sign-in screen with a use_tickets origin and finishes the host activity, so it is
     * not left on the back stack.
     */
    @OnClick(R.id.btn_use_tickets_sign_in)
    fun onSignInClick() {
        val intent = Intent(context, AuthenticationActivity::class.java)
        intent.putExtra("origin", "use_tickets")
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Reloads only while started. A connectivity change that arrives in the background is not
     * acted on here, and onStart only redraws the stored list.
     */
    override fun onOnline() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            useTicketsPresenter.clearPassCache()
            fetchPasses()
        }
    }


    /**
     * The screen-displayed event is sent 1000 ms after resume and only for a signed-in user.
     * Notifications load on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (TallatoSDK.isLoggedIn()) {
            postDelay(this, 1000) { analyticsPlatformAdapter.useScreenDisplayed() }
        }
        getPresenter()?.loadNotifications()
    }

    /**
     * Replaces any earlier listener so that only one reacts to the QR-ready event, which raises
     * the window to full brightness. showLoading or removeQrCodeLoadedSubscription undo this.
     */
    private fun setUpInitQrLoadSubscription() {
        qrCodeLoadedSubscription?.unsubscribe()
        subscriptions.remove(qrCodeLoadedSubscription)

        qrCodeLoadedSubscription = eventBus.observeEvents(UseTicketsEvents.InitQrCodeReady::class.java)
            .onBackpressureDrop()
            .subscribe({
                setUpBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)
            }, { error ->
                Timber.e(error)
            })

        subscriptions.add(qrCodeLoadedSubscription)
    }

    /**
     * onStop cancels the timer, so it is rebuilt here from the stored list with the same
     * refresh-rate rule as setFareMediums. Unlike setFareMediums, this path does not check the
     * first item's state. With no stored list, nothing happens.
     */
    override fun onStart() {
        super.onStart()
        if (fareMedia.isNotEmpty()) {
            fareMediumAdapter.notifyDataSetChanged()
            val barcodePayloadV2 = fareMedia.first().barcodePayloadV2
            var refreshRate = barcodePayloadV2?.refreshRate?.toLong()
                ?: configHelper.getQrCodeRefreshRate()
            invalidateRefreshTimer(refreshRate)
            setUpInitQrLoadSubscription()
        }
    }


    /**
     * This is the single entry point for reloads, so every refresh path shows the login panel
     * instead of loading when the user is signed out.
     */
    private fun fetchPasses() {
        if (TallatoSDK.isLoggedIn()) {
            useTicketsPresenter.loadContent()
        } else {
            showLoginView()
        }
    }

    /**
     * When signed in with an empty list while started, this requests available passes with empty
     * arguments and shows the empty state 500 ms later if the list is still empty and the view
     * still exists. Otherwise it only redraws the list.
     */
    override fun onOffline() {
        swipeRefreshLayout.isRefreshing = false
        if (TallatoSDK.isLoggedIn()) {
            if (fareMediumAdapter.isEmpty() && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                useTicketsPresenter.loadContent(PassType.AVAILABLE, "", "", "")
                Handler().postDelayed({
                    if (view != null && fareMediumAdapter.isEmpty()) {
                        showNoVirtualFareMediumView()
                    }
                }, 500)
            } else {
                fareMediumAdapter.notifyDataSetChanged()
            }
        } else {
            showLoginView()
        }
    }


    /**
     * A ForceReload event follows the same reload sequence as a successful transfer but leaves the
     * empty-state panel as it is. Earlier listeners are removed first so one event triggers one
     * reload.
     */
    private fun observeRefreshClickEvent() {
        refreshClickSubscription?.unsubscribe()
        subscriptions.remove(refreshClickSubscription)
        refreshClickSubscription =
            eventBus.observeEvents(UseTicketsEvents.ForceReload::class.java).onBackpressureDrop()
                .subscribe({
                    showLoading()
                    useTicketsPresenter.loadFromNetwork = true
                    useTicketsPresenter.clearPassCache()
                    fetchPasses()
                }, { error ->
                    Timber.e(error)
                })

        subscriptions.add(refreshClickSubscription)
    }

    /**
     * A null fare medium is ignored; otherwise the network-down panel is hidden and the adapter
     * updates the single entry.
     */
    override fun updateFareMedium(fareMedium: FareMedium?) {
        fareMedium?.let {
            linearLayoutNetworkDown.visibility = View.INVISIBLE
            fareMediumAdapter.updateFareMedium(it)
        }
    }

    /**
     * NFC data is reset and the timer cancelled before the base stop runs, while the adapter still
     * exists.
     */
    override fun onStop() {
        resetNFCData()
        unSubscribeTimer()
        super.onStop()
    }

    /**
     * Starts empty, so onStart does nothing until setFareMediums has stored a list.
     */
    private var fareMedia: List<FareMedium> = emptyList()
    /**
     * Never reset, so the time sync alert appears at most once per fragment instance.
     */
    private var timeSyncAlertShown = false

    /**
     * Cancels and removes the timer only when it is still live; a null handle or an already
     * cancelled timer is left alone.
     */
    private fun unSubscribeTimer() {
        refreshTimerSubscription?.isUnsubscribed?.let {
            if (!it) {
                refreshTimerSubscription?.unsubscribe()
                subscriptions.remove(refreshTimerSubscription)
            }
        }
    }

    /**
     * Holds every Rx subscription of this fragment so that onDestroy can cancel them all with one
     * call.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * clear unsubscribes every member but leaves the composite usable, then the presenter is
     * cleaned up with the current activity, which may be null.
     */
    override fun onDestroy() {
        subscriptions.clear()
        useTicketsPresenter.cleanUp(activity)
        super.onDestroy()
    }
}
