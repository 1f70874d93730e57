package co.tallato.store

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.shared.ActionUtil
import co.tallato.testing.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper.getMainLooper
import java.time.Duration

/** Finding and tapping what the store's screens show. */
object StoreScreens {

    /** The intent of the configured menu item that opens the screen with this key. */
    fun menuIntent(screen: String, items: List<co.tallato.sdk.model.menu.MenuItem> = CustomerMobileApp.conf.navigationMenuItems): Intent {
        val item = items.first { it.action?.screen == screen }
        return ActionUtil.getIntent(Robolectric.buildActivity(Activity::class.java).get(), item)!!
    }

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    fun withText(root: View, text: String): View? =
        views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }

    /** Waits for background work, letting the screens' short delays (animations, posts) pass. */
    fun waitUntil(condition: () -> Boolean) = Looper.waitFor {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    fun waitForText(activity: Activity, text: String): View {
        waitUntil { withText(activity.window.decorView, text) != null }
        return withText(activity.window.decorView, text)!!
    }

    /** Taps the text, or the row or button that holds it. */
    fun tap(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        waitUntil { true }
    }

    fun tap(activity: Activity, text: String) = tap(waitForText(activity, text))

    fun dialog(): Dialog {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    fun tapInDialog(text: String) {
        waitUntil { withText(dialog().window!!.decorView, text) != null }
        tap(withText(dialog().window!!.decorView, text)!!)
    }
}
