/*
 * Drives the notifications inbox through LiveData fields the screen observes, and reloads in
 * onResume as a lifecycle observer. Nothing loads until setOnline(true) is called, since online
 * starts false. loadNotifications branches on sign-in: signed out, it shows the login layout;
 * signed in, it fetches in viewModelScope, toggles the refresh spinner, and publishes the list or
 * an empty state. It also reports the outcome to analytics. A click marks the notification read by
 * changing the object in place and republishing the kept list.
 */
package co.tallato.appnotification

import android.app.Application
import android.content.Intent
import android.view.View

import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.domain.interactor.notification.GetNotificationsUseCase
import co.tallato.domain.interactor.notification.MarkNotificationAsReadUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Navigate
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.notification.Notification
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.TallatoSDK

import kotlinx.coroutines.launch

/**
 * The notifications inbox: loads the user's notifications while online and signed in, marks one
 * read when it is opened, and shows its details.
 */
class NotificationViewModel(
    private val confHelper: ConfHelper,
    private val application: Application,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val markNotificationAsReadUseCase: MarkNotificationAsReadUseCase,
    private val analyticsPlatformAdapter: AnalyticsPlatformAdapter
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Carries the string resource the screen announces for the login layout.
     */
    sealed class TalkBack {
        data class LoginLayout(@StringRes val contentDescription: Int) : TalkBack()
    }

    /**
     * Each subclass names one view; value is a View visibility constant such as View.VISIBLE or
     * View.GONE.
     */
    sealed class VisibilityState(val value: Int) {
        class LoginLayout(value: Int) : VisibilityState(value)
        class SignInButton(value: Int) : VisibilityState(value)
        class SubscribedLayout(value: Int) : VisibilityState(value)
    }

    val accessibilityLiveData = MutableLiveData<TalkBack>()
    val displayLiveData = MutableLiveData<Display>()
    val errorLiveData = MutableLiveData<BMError>()
    val navigationLiveData = MutableLiveData<Navigate>()
    val notificationLiveData = MutableLiveData<List<Notification>>()
    val visibilityStateLiveData = MutableLiveData<VisibilityState>()

    /**
     * False until setOnline is called, so onResume and swipe-to-refresh show the connection error
     * instead of loading.
     */
    private var online = false
    private var origin: String? = null
    /**
     * The last loaded list, kept so a click can republish it after marking one read.
     */
    private var notifications: List<Notification> = emptyList()

    fun setOrigin(origin: String?) {
        this.origin = origin
    }

    fun setOnline(online: Boolean) {
        this.online = online
        if (online) loadNotifications() else onConnectionError()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (online) loadNotifications()
    }

    fun onSwipeRefresh() {
        if (online) loadNotifications() else onConnectionError()
    }

    fun onConnectionError() {
        // Set one after the other, so an active observer stops the spinner and then shows the
        // error state.
        displayLiveData.value = Display.SwipeRefreshLayout(false)
        displayLiveData.value = Display.EmptyState.Error(R.drawable.error_material, R.string.network_connectivity_error,
            R.string.network_connectivity_error_message, 0)
    }

    fun onSignInClick() {
        // Sign-in opens and this screen then finishes; a null origin falls back to
        // "notifications".
        navigationLiveData.value = Navigate.StartActivity(
            Intent(application, AuthenticationActivity::class.java).putExtra("origin", origin ?: "notifications"))
        navigationLiveData.value = Navigate.FinishActivity
    }

    /**
     * An unread notification is marked read on the server first; the details open either way.
     */
    fun onNotificationClick(notification: Notification) {
        if (!notification.read) {
            viewModelScope.launch {
                if (markNotificationAsReadUseCase(notification.uuid) is Result.Success) {
                    // The same list is republished with this object changed, so the adapter
                    // redraws the row as read; on failure it stays unread.
                    notification.read = true
                    notificationLiveData.value = notifications
                }
            }
        }
        // Runs right away, without waiting for the mark-read call launched above.
        navigationLiveData.value = Navigate.AddFragment(R.id.container, NotificationDetailFragmentNew.newInstance(notification))
    }

    private fun loadNotifications() {
        // Signed out: hide the subscribed layout, show the login layout and button, and announce
        // the signed-out state.
        if (!TallatoSDK.isLoggedIn()) {
            displayLiveData.value = Display.SwipeRefreshLayout(false)
            visibilityStateLiveData.value = VisibilityState.SubscribedLayout(View.GONE)
            visibilityStateLiveData.value = VisibilityState.LoginLayout(View.VISIBLE)
            visibilityStateLiveData.value = VisibilityState.SignInButton(View.VISIBLE)
            accessibilityLiveData.value = TalkBack.LoginLayout(R.string.you_are_signed_out)
            return
        }
        visibilityStateLiveData.value = VisibilityState.LoginLayout(View.GONE)
        visibilityStateLiveData.value = VisibilityState.SignInButton(View.GONE)
        displayLiveData.value = Display.SwipeRefreshLayout(true)
        viewModelScope.launch {
            val result = getNotificationsUseCase(Unit)
            displayLiveData.value = Display.SwipeRefreshLayout(false)
            when (result) {
                is Result.Success -> {
                    // Null data becomes an empty list, which then shows the empty-inbox state.
                    notifications = result.data?.notifications ?: emptyList()
                    notificationLiveData.value = notifications
                    visibilityStateLiveData.value = VisibilityState.SubscribedLayout(
                        if (confHelper.isNotificationEnabled()) View.VISIBLE else View.GONE)
                    displayLiveData.value = if (notifications.isEmpty()) {
                        Display.EmptyState.Error(R.drawable.box_material, R.string.screen_title_notification,
                            R.string.notifications_empty_message, 0)
                    } else {
                        Display.EmptyState.ShowContent
                    }
                    analyticsPlatformAdapter.notificationSettingsLoaded("success", "")
                }
                is Result.Failure -> {
                    // Only the first error is published, and its message also goes to analytics;
                    // other result kinds are ignored.
                    result.bmError.firstOrNull()?.let { errorLiveData.value = it }
                    analyticsPlatformAdapter.notificationSettingsLoaded("failure", result.bmError.firstOrNull()?.message)
                }
                else -> Unit
            }
        }
    }
}
