package co.tallato.use_tickets

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Screen-reader helpers shared by the tickets pages and dialogs.
 */
object UseTicketsAccessibility {

    /** The view reads the given text as its description. */
    fun announceForAccessibility(view: View, text: String) {
        view.contentDescription = text
    }

    /** Empty-state blocks are read as one unit and focused when they appear. */
    fun announceForAccessibilityEmptyStates(activity: Activity, vararg views: View) {
        for (view in views) {
            view.isFocusable = true
            view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        activity.window?.decorView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
    }

    /** The view is read without the "double tap to activate" hint. */
    fun announceAccessibilityWithoutDoubleTapHint(view: View) {
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.isClickable = false
            }
        }
    }
}
