package co.tallato.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.ConnectivityManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.domain.model.common.BMError
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.RxUtils
import co.tallato.massdot.R
import co.tallato.widgets.util.ConnectivityLiveData
import co.tallato.widgets.util.isOnline

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

/**
 * Base of the view-model screens: injects itself through [onInject] before the view is made.
 */
abstract class BaseMvvmFragment : Fragment() {

    @Inject
    @get:JvmName("confHelper")
    lateinit var confHelper: ConfHelper

    /** The same as [confHelper], for the screens that call it by its getter. */
    fun getConfHelper(): ConfHelper = confHelper

    @Inject
    lateinit var rxUtils: RxUtils

    /** Injects this fragment from the app component. */
    open fun onInject() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        onInject()
        super.onCreate(savedInstanceState)
    }

    fun isOnline(): Boolean = requireContext().isOnline()

    /**
     * The connection error: a dismiss button, or one that runs [positiveAction] and optionally a
     * second that runs [negativeAction]; [finishOnDismiss] closes the screen after either.
     */
    open fun connectionErrorDialog(
        positiveTextId: Int = R.string.popup_dismiss,
        enableNegativeAction: Boolean = false,
        negativeTextId: Int = R.string.popup_cancel,
        finishOnDismiss: Boolean = false,
        positiveAction: () -> Unit = {},
        negativeAction: () -> Unit = {}
    ) {
        val context = context ?: return
        val builder = MaterialDialog.Builder(context)
            .title(R.string.change_password_popup_conErrorTitle)
            .content(R.string.change_password_Popup_con_error_body)
            .positiveText(positiveTextId)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                positiveAction()
                if (finishOnDismiss) activity?.finish()
            }
        if (enableNegativeAction) {
            builder.negativeText(negativeTextId).onNegative { dialog, _ ->
                dialog.dismiss()
                negativeAction()
                if (finishOnDismiss) activity?.finish()
            }
        }
        builder.show()
    }

    /** Shows an error with the given title and message; [finishActivity] closes the screen after. */
    open fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean = false) {
        val context = context ?: return
        MaterialDialog.Builder(context)
            .title(if (title.isNullOrEmpty()) getString(R.string.popup_error) else title)
            .content(errorMsg ?: "")
            .positiveText(R.string.ok)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                if (finishActivity) activity?.finish()
            }
            .show()
    }

    /** Called when the device goes online, and on each start while online. */
    open fun onOnline() {}

    /** Called when the device goes offline, and on each start while offline. */
    open fun onOffline() {}

    /** Themes the screen's views; called once they exist. */
    open fun setUpColors() {}

    private var initNetworkScanningInOnStart = true
    private var connectivity: ConnectivityLiveData? = null

    /** False keeps onStart from watching connectivity, for a screen that starts the watch itself. */
    fun setInitNetworkScanningInOnStart(initNetworkScanningInOnStart: Boolean) {
        this.initNetworkScanningInOnStart = initNetworkScanningInOnStart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpColors()
    }

    override fun onStart() {
        super.onStart()
        if (initNetworkScanningInOnStart && connectivity == null) {
            val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivity = ConnectivityLiveData(manager).also {
                it.observe(viewLifecycleOwner) { online -> if (online) onOnline() else onOffline() }
            }
        }
    }

    override fun onDestroyView() {
        connectivity = null
        super.onDestroyView()
    }

    /** Shows the server's message for a failed call. */
    open fun handleError(error: BMError) {
        if (error.code == APP_UPDATE_REQUIRED) {
            showAppUpdateDialog(error.message)
            return
        }
        context?.let {
            MaterialDialog.Builder(it)
                .title(defaultErrorTitle ?: getString(R.string.popup_error))
                .content(error.message)
                .positiveText(R.string.ok)
                .positiveColor(confHelper.dataThemeAccentColor)
                .show()
        }
    }

    // ---- accounts: members the account screens use ----

    private var defaultErrorTitle: String? = null

    /** The title of the error dialogs of this screen, in place of the generic one. */
    fun setDefaultErrorTitle(title: String) {
        defaultErrorTitle = title
    }

    fun hideKeyboard() {
        val focused = activity?.currentFocus ?: view ?: return
        (focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /** The server requires a newer app: the message and a way to the store. */
    open fun showAppUpdateDialog(message: String?) {
        val context = context ?: return
        MaterialDialog.Builder(context)
            .title(R.string.popup_update_required_title)
            .content(message ?: getString(R.string.popup_update_required_message))
            .positiveText(R.string.update)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                } catch (e: ActivityNotFoundException) {
                    // No installed app can open the store link.
                }
            }
            .show()
    }

    /** The answers of the lost-or-stolen-device and device-time error dialogs. */
    open fun onDeviceLostOrStolenButtonClick() {}

    open fun onDeviceTimeErrorButtonClick() {}

    /** The given view model, kept by this fragment's view-model store. */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>, instance: T): T =
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V = instance as V
        }).get(modelClass)

    companion object {
        /** The server's code for "this app version is no longer supported". */
        const val APP_UPDATE_REQUIRED = 10000
    }

    // ---- faremedia ----
    /**
     * A message with a primary button and, when cancelText is given, a second one. Both callbacks
     * forms run on the primary (onPrimaryClick, nPositiveFunction); nNegativeFunction on the other.
     */
    fun showDialog(title: String, body: String?, submitText: String, cancelText: String? = null,
                   onPrimaryClick: (() -> Unit)? = null, cancelable: Boolean = true,
                   nPositiveFunction: () -> Unit = {}, nNegativeFunction: () -> Unit = {}) {
        val context = context ?: return
        MaterialDialog.Builder(context).title(title).content(body ?: "").positiveText(submitText)
            .apply { if (cancelText != null) negativeText(cancelText) }
            .cancelable(cancelable)
            .onPositive { dialog, _ -> dialog.dismiss(); onPrimaryClick?.invoke(); nPositiveFunction() }
            .onNegative { dialog, _ -> dialog.dismiss(); nNegativeFunction() }
            .show()
    }
}
