/*
 * Shows the list of notifications plus sign-in and subscription layouts, with all screen state
 * driven by NotificationViewModel through its LiveData streams. onViewCreated gets the view model
 * from the app component through a custom factory, registers it as a lifecycle observer, passes it
 * the "origin" argument and then subscribes every observer. User actions (swipe refresh, sign-in,
 * item clicks), connectivity changes and connection errors all go to the view model, and the view
 * model answers with display, navigation, visibility, accessibility and list updates that the
 * observers apply to the views. setUpColors applies theme colors from confHelper.
 */
package co.tallato.appnotification

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Navigate
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_notification.*
import timber.log.Timber
import javax.inject.Inject

class NotificationFragment : BaseMvvmFragment() {

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Assigned in onViewCreated; any observer or override that runs before then throws, because
     * the property is lateinit.
     */
    lateinit var viewModel: NotificationViewModel

    /**
     * Filled in onViewCreated and updated by the notification list observer.
     */
    private lateinit var notificationsAdapter: NotificationsAdapter

    private fun observeAccessibilityLiveData() {
        // Only the LoginLayout state has an effect: it moves focus to the login layout and reads
        // out its string resource.
        viewModel.accessibilityLiveData.observe(this, { state ->
            if (state is NotificationViewModel.TalkBack.LoginLayout) {
                loginParentLinearLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                loginParentLinearLayout.announceForAccessibility(getString(state.contentDescription))
            }
        })
    }

    private fun observeDisplayLiveData() {
        // An Error state that has no content text is ignored, and unhandled states are only
        // logged.
        viewModel.displayLiveData.observe(this, { state ->
            when(state) {
                is Display.SwipeRefreshLayout -> {
                    swipeRefreshLayout.isRefreshing = state.isRefreshing
                }
                is Display.EmptyState.Error -> state.errorTextContent?.let {
                    emptyStateLayout.showError(state.errorImageDrawable, state.errorTextTitle, it)
                }
                is Display.EmptyState.ShowContent -> emptyStateLayout.showContent()

                is Display.EmptyState.Loading -> emptyStateLayout.showLoading(state.drawable, state.title)
                is Display.SnackBar -> {
                    // The snackbar is anchored to the sign-in button's view hierarchy.
                    Snackbar.make(signInButton, state.message, state.length).show()
                }
                else -> Timber.d("UnImplemented else block: Notification displayLiveData")
            }
        })
    }

    private fun observeErrorLiveData() {
        // Null errors are skipped; non-null ones go to the base handleError.
        viewModel.errorLiveData.observe(this, { state ->
            state?.let { handleError(it) }
        })
    }

    private fun observeNavigationLiveData() {
        viewModel.navigationLiveData.observe(this, { state ->
            when(state) {
                is Navigate.FinishActivity -> activity?.finish()
                is Navigate.StartActivity -> startActivity(state.intent)
                is Navigate.StartActivityForResult -> activity?.startActivityForResult(state.intent, state.requestCode)
                is Navigate.AddFragment -> {
                    // The new fragment is added on top of this hidden fragment and put on the back
                    // stack, so pressing back removes it and shows this list again.
                    fragmentManager?.beginTransaction()?.hide(this@NotificationFragment)?.add(state.containerId, state.fragment, "")?.addToBackStack("")?.commit()
                }
                else -> Timber.d("UnImplemented else block: observeNavigation else")
            }

        })

    }

    private fun observeNotificationLiveData() {
        viewModel.notificationLiveData.observe(this, { list ->
            notificationsAdapter.setNotifications(list)
        })
    }

    private fun observeVisibilityLiveData() {
        // Each state carries a View visibility value for exactly one of the three layouts.
        viewModel.visibilityStateLiveData.observe(this, { state ->
            if (state is NotificationViewModel.VisibilityState.LoginLayout) {
                loginParentLinearLayout.visibility = state.value
            } else if (state is NotificationViewModel.VisibilityState.SignInButton) {
                signInButton.visibility = state.value
            } else if (state is NotificationViewModel.VisibilityState.SubscribedLayout) {
                subscribedLayout.visibility = state.value
            }
        })
    }

    private fun observerLiveData() {
        observeDisplayLiveData()
        observeNavigationLiveData()
        observeErrorLiveData()
        observeVisibilityLiveData()
        observeAccessibilityLiveData()
        observeNotificationLiveData()

    }

    /**
     * All dialog parameters are ignored; the view model alone decides how a connection error is
     * shown.
     */
    override fun connectionErrorDialog(positiveTextId: Int, enableNegativeAction: Boolean, negativeTextId: Int, finishOnDismiss: Boolean, positiveAction: () -> Unit, negativeAction: () -> Unit) {
        viewModel.onConnectionError()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_notification, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Connectivity callbacks only update the view model's online flag.
     */
    override fun onOffline() {
        viewModel.setOnline(false)
    }

    override fun onOnline() {
        viewModel.setOnline(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // origin is null when the fragment has no arguments or the key is missing.
        val origin = arguments?.getString("origin")

        val notificationViewModel = CustomerMobileApp.component.notificationViewModel
        // Hands the injected view model instance to the provider
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                // The cast is unchecked and holds only because NotificationViewModel is the only
                // class requested from this provider.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = notificationViewModel as T
            }
        )[NotificationViewModel::class.java]

        // Registering the view model as an observer lets it react to this fragment's lifecycle
        // events.
        lifecycle.addObserver(viewModel)
        viewModel.setOrigin(origin)
        observerLiveData()

        // The adapter's second callback argument is not used; only the clicked notification is
        // forwarded.
        val adapter = NotificationsAdapter { notification, _ ->
            viewModel.onNotificationClick(notification)
        }
        notificationRecyclerView.adapter = adapter
        notificationsAdapter = adapter

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.onSwipeRefresh()
        }

        signInButton.setOnClickListener {
            viewModel.onSignInClick()
        }
        analyticsPlatformAdapter.notificationScreenDisplayed()
    }

    override fun setUpColors() {
        // Copied into a local value so the same helper instance supplies every color below.
        val confHelper = confHelper
        // The swipe refresh spinner cycles through these four colors while it animates.
        swipeRefreshLayout.setColorSchemeColors(
            confHelper.accentThemeBacgroundColor,
            confHelper.headerThemeAccentColor,
            confHelper.backgroundThemeBackgroundColor,
            confHelper.dataThemeAccentColor
        )
        swipeRefreshLayout.setBackgroundColor(confHelper.collectionThemeBackgroundColor)

        subscribedTextView.setTextColor(confHelper.accentThemeSecondaryTextColor)
        subscribedLayout.setBackgroundColor(confHelper.accentThemeAccentColor)

        signInButton.setTextColor(confHelper.backgroundThemeSecondaryTextColor)
        // Tinting the background keeps the button's shape and only changes its color.
        signInButton.backgroundTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
    }

}
