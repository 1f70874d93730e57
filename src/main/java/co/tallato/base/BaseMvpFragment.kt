/*
 * Base for presenter-driven fragments: subclasses inject themselves, supply a layout and a
 * presenter, and share the error dialogs. Injection runs before super.onCreate, and views are
 * inflated and ButterKnife-bound in onCreateView. onViewCreated then builds a fresh presenter,
 * attaches this fragment, applies the three theme hooks and starts a connectivity observer.
 * onDestroyView detaches the presenter and unbinds the views, so each view lifetime gets its own
 * presenter and bindings.
 */
package co.tallato.base

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import co.tallato.R
import co.tallato.helpers.ConfHelper
import co.tallato.mvp.MvpPresenter
import co.tallato.mvp.MvpView
import co.tallato.widgets.util.ConnectivityLiveData
import co.tallato.widgets.util.isOnline

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

/**
 * A fragment with a presenter and ButterKnife-bound views from [getLayoutRes]. The presenter is
 * attached while the view exists; connectivity changes arrive in [onOnline] and [onOffline] once
 * the fragment is started.
 */
abstract class BaseMvpFragment<V : MvpView, P : MvpPresenter<V>> : Fragment(), MvpView {

    /**
     * Filled by the subclass's onInject. The dialogs that color their button read it, so it must
     * be set before they run.
     */
    @Inject
    lateinit var confHelper: ConfHelper

    /**
     * Null until the first onViewCreated, so getPresenter returns null before then; each recreated
     * view replaces it with a new instance.
     */
    private var presenter: P? = null
    private var unbinder: Unbinder? = null

    /**
     * False when the fragment has no context, for example while it is detached.
     */
    val isOnline: Boolean
        get() = context?.isOnline() ?: false

    abstract fun createPresenter(): P

    abstract fun getLayoutRes(): Int

    abstract fun onInject()

    fun getPresenter(): P? = presenter

    open fun setAccentThemeColors() {}

    open fun setBackgroundThemeColors() {}

    open fun setDataThemeColors() {}

    open fun onOnline() {}

    open fun onOffline() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so injected fields are in place before the base onCreate and every
        // later lifecycle step.
        onInject()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutRes(), container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast to V is unchecked, so each subclass must itself be a V.
        presenter = createPresenter().also { it.attachView(this as V) }
        setAccentThemeColors()
        setBackgroundThemeColors()
        setDataThemeColors()
        // Tied to viewLifecycleOwner, so the observer ends with the view and a recreated view
        // registers a new one.
        ConnectivityLiveData(requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).observe(viewLifecycleOwner) { online ->
            if (online) onOnline() else onOffline()
        }
    }

    override fun onDestroyView() {
        // Runs before unbind, so the presenter is detached while the bound views are still set.
        presenter?.detachView(false)
        unbinder?.unbind()
        // Cleared so the next onCreateView starts with fresh bindings.
        unbinder = null
        super.onDestroyView()
    }

    open fun connectionErrorDialog() {
        // Every dialog here does nothing when the fragment has no context.
        context?.let {
            MaterialDialog.Builder(it)
                .title(R.string.change_password_popup_conErrorTitle)
                .content(R.string.change_password_Popup_con_error_body)
                .positiveText(R.string.popup_dismiss)
                .show()
        }
    }

    open fun showDefaultErrorDialog(message: String) {
        context?.let {
            MaterialDialog.Builder(it)
                .title(R.string.popup_error)
                .content(message)
                .positiveText(R.string.ok)
                .positiveColor(confHelper.getDataThemeAccentColor())
                .show()
        }
    }

    /**
     * The device clock disagrees with the server: offers the date settings.
     */
    open fun showDeviceTimeErrorDialog() {
        context?.let {
            MaterialDialog.Builder(it)
                .title(R.string.device_time_error)
                .content(R.string.fare_medium_time_inconsistent_alert_message)
                .positiveText(R.string.ok)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // This runs on the tap, later than the context check, and the fragment's
                    // startActivity needs it still attached.
                    startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                }
                .show()
        }
    }

    fun showInfoDialog(@StringRes titleRes: Int, @StringRes messageRes: Int, @StringRes buttonRes: Int) {
        context?.let {
            MaterialDialog.Builder(it)
                .title(titleRes)
                .content(messageRes)
                .positiveText(buttonRes)
                .positiveColor(confHelper.getDataThemeAccentColor())
                .show()
        }
    }
}
