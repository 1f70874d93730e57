/*
 * Shows a single notification that arrives as a parcelable in the fragment arguments, binds it to
 * the layout and reports the screen view to analytics. newInstance stores the notification under
 * NOTIFICATION and onViewCreated reads it back, so only fragments built through newInstance show
 * content. When the notification has a non-blank link, the more-info button opens that link in
 * WebViewActivity if the device is online and shows the connection error dialog if not.
 */
package co.tallato.appnotification

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentNotificationDetailBinding
import co.tallato.domain.model.notification.Notification
import co.tallato.massdot.R
import co.tallato.webview.WebViewActivity
import co.tallato.widgets.util.postDelay
import javax.inject.Inject

class NotificationDetailFragmentNew : BaseMvvmFragment() {
    private var notification: Notification? = null
    private lateinit var binding: FragmentNotificationDetailBinding

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    companion object {
        val NOTIFICATION = "NOTIFICATION"

        /**
         * The arguments bundle is kept by the fragment framework across recreation, so the
         * notification is read again from it after a configuration change.
         */
        fun newInstance(notification: Notification): NotificationDetailFragmentNew {
            val fragment = NotificationDetailFragmentNew()
            val bundle = Bundle()
            bundle.putParcelable(NOTIFICATION, notification)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentNotificationDetailBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the key the notification stays null, so binding, analytics and button wiring are
        // all skipped, but the delayed accessibility focus below still runs.
        notification = arguments?.getParcelable(NOTIFICATION)
        if (notification != null) {
            binding.notification = this.notification
            analyticsPlatformAdapter.notificationDetailsScreenDisplayed(notification?.title,notification?.senderUuid)
            notification?.link?.let {
                // Only links that are not empty after trimming control characters and spaces are clickable
                if (it.trim { c -> c <= ' ' }.isNotEmpty()) {
                    // The listener is set only for non-blank links, so a missing or blank link
                    // leaves the button with no click action.
                    binding.moreInfoButton?.setOnClickListener {
                        analyticsPlatformAdapter.notificationMoreInfoSelected(notification?.title,notification?.senderUuid)

                        // Analytics is recorded on every tap, before the online check, so offline
                        // taps are counted too.
                        if (isOnline()) {
                            val intent = Intent(context, WebViewActivity::class.java)
                            // The original link is passed, not the trimmed value that was checked
                            // above.
                            intent.putExtra("url", notification?.link)
                            intent.putExtra("title", getString(R.string.screen_title_notification))
                            intent.putExtra("pdfsupport", true)
                            intent.putExtra("notification", true)
                            startActivity(intent)
                        } else {
                            connectionErrorDialog()
                        }
                    }
                }
            }
        }
        // After a 200 ms delay, a focused event is sent from the focus view whether or not a
        // notification was found.
        postDelay(200) {
            binding.accessibilityFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
