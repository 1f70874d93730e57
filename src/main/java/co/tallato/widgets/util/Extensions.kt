package co.tallato.widgets.util

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment

import co.tallato.domain.model.in_app_messaging.BMInAppMessage
import co.tallato.massdot.R
import co.tallato.sdk.hide
import co.tallato.sdk.show

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.CardMessage
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.ModalMessage

/**
 * This function is used to display information in the form of a dialog when there is a connection error.
 * IMPORTANT: Make sure to use the Activity/Fragment Context, NOT Application Context. It breaks the dialog.
 */
fun Context.connectionErrorDialog() {
    MaterialDialog.Builder(this)
        .title(R.string.change_password_popup_conErrorTitle)
        .content(R.string.change_password_Popup_con_error_body)
        .positiveText(R.string.popup_dismiss)
        .show()
}

fun Fragment.postDelay(delay: Long, call: () -> Unit) {
    // Without a fragment view (before onCreateView or after onDestroyView) the call is silently
    // dropped.
    view?.postDelayed({ call() }, delay)
}

@JvmName("postDelayFor")
fun postDelay(fragment: Fragment, delay: Long, call: () -> Unit) = fragment.postDelay(delay, call)

fun postDelay(delay: Long, call: () -> Unit) {
    // Always runs on the main thread, whatever thread posts it, and is not cancelled by any
    // lifecycle.
    Handler(Looper.getMainLooper()).postDelayed({ call() }, delay)
}

fun hideViewGroup(vararg views: View) = views.forEach(View::hide)

fun showViewGroup(vararg views: View) = views.forEach(View::show)

// View Extensions
fun View?.show() {
    this?.let {
        visibility = View.VISIBLE
    }
}

fun View?.hide() {
    this?.let {
        visibility = View.GONE
    }
}

fun View?.invisible() {
    this?.let {
        visibility = View.INVISIBLE
    }
}

fun Context.getDeviceLocale(): String {
    // A locale with no region gives a trailing hyphen, e.g. "en-"; with a region, e.g. "en-US".
    return with(ConfigurationCompat.getLocales(resources.configuration)[0]) {
        "${this?.language}-${this?.country}"
    }
}

/**
 * This function is used to show material dialog with title, content, positive/negative actions
 */
fun Context?.showMaterialDialog(
    @StringRes title: Int,
    @StringRes body: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int = 0,
    @ColorRes positiveColor: Int = R.color.orgDataAccentColor,
    @ColorRes negativeColor: Int = R.color.orgDataAccentColor,
    positiveAction: ((material: MaterialDialog, which: DialogAction) -> Unit)? = null,
    negativeAction: ((material: MaterialDialog, which: DialogAction) -> Unit)? = null
) {
    // A null context shows nothing.
    this?.let {
        MaterialDialog.Builder(it)
            .title(title)
            .content(body)
            .positiveText(positiveButton)
            .onPositive { materialDialog, dialogAction ->
                positiveAction?.invoke(
                    materialDialog,
                    dialogAction
                )
            }
            .negativeText(negativeButton)
            .onNegative { materialDialog, dialogAction ->
                negativeAction?.invoke(
                    materialDialog,
                    dialogAction
                )
            }
            .positiveColor(it.getColor(positiveColor))
            .negativeColor(it.getColor(negativeColor))
            .show()
    }
}

/**
 * This function is used to check if device is biometric ready.
 * @param authenticators must be one of {@link BIOMETRIC_STRONG}, {@link BIOMETRIC_WEAK} , {@link DEVICE_CREDENTIAL}, {@link BIOMETRIC_WEAK | DEVICE_CREDENTIAL}.
 */
fun Context.isBiometricReady(authenticators: Int = Authenticators.BIOMETRIC_STRONG): Boolean {
    val biometricManager = BiometricManager.from(this)
    // Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, counts as
    // not ready.
    val canAuth = biometricManager.canAuthenticate(authenticators)
    return canAuth == BiometricManager.BIOMETRIC_SUCCESS
}

/**
 * This function is used to apply prefix to any string
 */
fun String.addPrefix(str: String): String {
    // The argument goes in front: "abc".addPrefix("x") gives "xabc".
    return str + this
}

/**
 * This function is used to apply suffix to any string
 */
fun String.addSuffix(str: String): String {
    return this + str
}

/**
 * This function is used to check to availability of internet connection
 */
@SuppressLint("WrongConstant")
fun Context.isOnline(): Boolean {
    val connMgr = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo
    // No active network gives false; connected does not mean internet is reachable.
    return networkInfo?.isConnected ?: false
}

/**
 * This function is used to calculate the height of action bar
 */
fun Context.calculateActionBarHeight(context: Context): Int {
    // Fallback used only if the theme does not resolve actionBarSize; it is raw pixels, not dp.
    var actionBarHeight = 56

    val tv = TypedValue()

    // Reads the theme of the parameter, not of the receiver.
    if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
        actionBarHeight =
            TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().displayMetrics)
    }
    return actionBarHeight
}

/**
 * This function is used to get the height of action bar
 */
val Context.actionBarHeight: Int
    get() = calculateActionBarHeight(this)


/**
 * This function is used to get the width of navigation drawer
 */
fun Context.navigationDrawerWidth(actionBarHeight: Int): Int {
    // For example, 168 px gives 840 px.
    return actionBarHeight * 5
}

/**
 * This function is used to keep only the digits of a string.
 */
fun String.getDigitsOnly(): String {
    // Keeps only ASCII 0-9, e.g. "A1-b2 3" gives "123"; with no digits the result is empty.
    return replace("[^0-9]".toRegex(), "")
}

fun Context?.setCursorForEditTextInAccessibilityMode(textInputEditTextList: List<TextInputEditText>) {
    for (editText in textInputEditTextList) {
        // Replaces any click listener already set on each field.
        editText.setOnClickListener {
            // Checked on every click, so turning TalkBack on or off takes effect without
            // registering again.
            if (Util.isTalkBackAccessibilityEnabled(this@setCursorForEditTextInAccessibilityMode)) {
                editText.text?.let { text ->
                    editText.setSelection(text.length)
                }
            }
        }
    }
}

fun Context.showFundsBreakupDialog(title: String, balanceInfoList: List<Pair<String, String>>) {
    val alertDialog = AlertDialog.Builder(this)
        .setCancelable(true)
        .create()

    // Inflated with no parent, so layout params on the root of this layout are ignored.
    val view = alertDialog.layoutInflater.inflate(R.layout.fare_medium_fare_details_dialog_view, null)
    alertDialog.setView(view)

    view.findViewById<TextView>(R.id.titleText).text = title

    val layout = view.findViewById<LinearLayout>(R.id.fare_info_main_layout)
    // One row per pair, label first and value second; an empty list shows only the title.
    balanceInfoList.forEach { pair ->
        val itemView = alertDialog.layoutInflater.inflate(R.layout.fare_medium_fare_info_item_view, null)
        itemView.findViewById<TextView>(R.id.fare_info_label_text_view).text = pair.first
        itemView.findViewById<TextView>(R.id.fare_info_value_text_view).text = pair.second
        layout.addView(itemView)
    }

    view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
        alertDialog.dismiss()
    }

    alertDialog.show()
}

fun View.requestAccessibilityFocus() {
    requestFocus()
    // Send an accessibility event to focus on the view
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    // Moves accessibility focus as well as input focus, so a screen reader jumps to the view.
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}

/**
 * Announces a message for accessibility purposes.
 *
 * This function sends an accessibility event with a given message, which can be read out by accessibility services
 * like TalkBack. It is used to provide feedback or additional information to users with visual impairments.
 *
 * @param text The message to be announced by accessibility services. This should be a concise and meaningful description.
 *
 * Example usage:
 * ```
 * context.announce("Welcome to the app!")
 * ```
 */
fun Context.announce(text: String) {
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    // Check if accessibility is enabled
    if (accessibilityManager.isEnabled) {
        val event = AccessibilityEvent.obtain().apply {
            eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            // The runtime class of the receiving context.
            className = this@announce.javaClass.name
            packageName = this@announce.packageName
            this.text.add(text)
        }

        accessibilityManager.sendAccessibilityEvent(event)
    }
}

fun InAppMessage.toBMInAppMessage(): BMInAppMessage {
    return BMInAppMessage().apply {
        // Any other message type leaves every field unassigned here.
        when (this@toBMInAppMessage) {
            is ModalMessage -> {
                dialogTitle = title.text ?: ""
                dialogBody = body?.text ?: ""
                imageUrl = imageData?.imageUrl ?: ""
                // Stays null when there is no button text, unlike the other fields, which fall
                // back to "".
                primaryButtonText = action?.button?.text?.text
            }

            is CardMessage -> {
                dialogTitle =  title.text ?: ""
                dialogBody = body?.text ?: ""
                // Only the landscape image is used for cards.
                imageUrl = landscapeImageData?.imageUrl ?: ""
                primaryButtonText = primaryAction.button?.text?.text
            }
        }
    }
}

fun BMInAppMessage.displayInAppNativeDialog(
    context: Context?,
    callback: FirebaseInAppMessagingDisplayCallbacks
) {
    // A missing title or body shows nothing and reports nothing to the callback.
    if (context == null || this.dialogTitle == null || this.dialogBody == null) return
    // Not cancelable, so only the button can close it, and the dismissal is always reported as a
    // click.
    MaterialDialog.Builder(context)
        .title(this.dialogTitle ?: "")
        .content(this.dialogBody ?: "")
        .cancelable(false)
        .positiveText(
            this.primaryButtonText
                ?: context.getString(R.string.ok)
        )
        .positiveColor(ContextCompat.getColor(context, R.color.colorDataThemeAccent))
        .onPositive { materialDialog, _ ->
            materialDialog.dismiss()
            callback.messageDismissed(FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK)
        }.show()
}
