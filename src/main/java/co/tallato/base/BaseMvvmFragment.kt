package co.tallato.base

import android.os.Bundle

import androidx.fragment.app.Fragment

import co.tallato.domain.model.common.BMError
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.RxUtils
import co.tallato.massdot.R
import co.tallato.widgets.util.connectionErrorDialog
import co.tallato.widgets.util.isOnline

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

/**
 * Base of the view-model screens: injects itself through [onInject] before the view is made.
 */
abstract class BaseMvvmFragment : Fragment() {

    @Inject
    lateinit var confHelper: ConfHelper

    @Inject
    lateinit var rxUtils: RxUtils

    /** Injects this fragment from the app component. */
    open fun onInject() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        onInject()
        super.onCreate(savedInstanceState)
    }

    fun isOnline(): Boolean = requireContext().isOnline()

    fun connectionErrorDialog() {
        context?.connectionErrorDialog()
    }

    /** Shows the server's message for a failed call. */
    open fun handleError(error: BMError) {
        context?.let {
            MaterialDialog.Builder(it)
                .title(R.string.popup_error)
                .content(error.message)
                .positiveText(R.string.ok)
                .positiveColor(confHelper.dataThemeAccentColor)
                .show()
        }
    }
}
