/*
 * Shows a configured password-reset form and, on success, animates the form away into a
 * confirmation message and checkmark. FormlyAdapter streams clicks and text edits into the
 * fragment: edits fill formParams, and a click on the "reset_password" button validates the form
 * and sends formParams to ForgotPasswordViewModel. The view model's LiveData drives the rest.
 * formData fills the list and releases the postponed enter transition, isLoading toggles the
 * button's spinner, errorLiveData shows and logs failures, and isResetPasswordSuccessful starts
 * the success animation.
 */
package co.tallato.authentication.forgot_password

import android.os.Bundle
import android.transition.TransitionManager
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.FormlyAdapter
import co.tallato.widgets.CheckMarkView
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.getViewModel
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.show
import rx.subscriptions.CompositeSubscription

class ForgotPasswordFragment : BaseMvvmFragment() {

    /**
     * Gets an entry only for fields the user has edited, keyed by each Formly key; a field never
     * typed into is absent from the request.
     */
    private val formParams = mutableMapOf<String, String>()
    private lateinit var formlyAdapter: FormlyAdapter
    /**
     * Cleared rather than unsubscribed in onDestroyView, so it can accept new subscriptions when
     * the view is created again.
     */
    private val subscriptions = CompositeSubscription()
    lateinit var viewModel: ForgotPasswordViewModel
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    companion object {
        @JvmStatic
        fun newInstance(): ForgotPasswordFragment = ForgotPasswordFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Held until the form list has data; released in the formData observer.
        postponeEnterTransition()

        val activity = activity as AuthenticationActivity
        activity.supportActionBar?.setTitle(getString(R.string.forgot_password_titile))

        activity.enableOrDisableDrawerHack(true)

        setHasOptionsMenu(true)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(CustomerMobileApp.component.forgotPasswordViewModel)

        formlyAdapter = FormlyAdapter(view.findViewById(R.id.forgotPasswordList), fragmentManager)

        subscriptions.add(formlyAdapter.buttonClicks().subscribe { onButtonClicked(it) })

        subscriptions.add(formlyAdapter.textChanges().subscribe { updateFormlyModel(it) })

        view.findViewById<CheckMarkView>(R.id.forgotPasswordCheckmark).setMaterialWidth(Util.dpToPx(2.0))

        (view.findViewById<RecyclerView>(R.id.forgotPasswordList)).adapter = formlyAdapter

        // Sets formData before the observer below is attached; LiveData hands the current value to
        // a new observer, so the list still fills.
        viewModel.getFormData()

        viewModel.formData.observe(viewLifecycleOwner, Observer { data ->
            data?.let {
                formlyAdapter.setFormlyList(it)

                // Posting lets the adapter update be handled before the enter transition starts.
                view.findViewById<LinearRecyclerView>(R.id.forgotPasswordList).post {
                    startPostponedEnterTransition()
                }
            }
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error ->
            if (error != null) {
                handleError(error)
                analyticsPlatformAdapter.forgotPassword("failure", error.message)
            }
        })

        // The value starts false and only turns true. A view created later re-observes it,
        // receives true and runs the success animation again.
        viewModel.isResetPasswordSuccessful.observe(viewLifecycleOwner, Observer { isResetPasswordSuccess ->
            if (isResetPasswordSuccess) {
                onResetPasswordSuccess()
            }
        })

        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it) showLoading() else hideLoading()
        })
    }

    override fun onDestroyView() {
        // Clearing before super stops adapter events from reaching a fragment whose view is being
        // torn down.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun showAppUpdateDialog(message: String?) {
        // Resets the reset button's loading state before the dialog appears.
        hideLoading()
        super.showAppUpdateDialog(message)
    }

    private fun onResetPasswordSuccess() {
        analyticsPlatformAdapter.forgotPassword("success", "")

        // Runs two stages. The first (300 ms) hides the list and centres its container. The second
        // (300 ms) reveals the success text and checkmark. When the second ends, the checkmark is
        // selected, and 400 ms later the OK button fades in over 300 ms, about 1 s in all.
        val firstTransition = SuperAutoTransition().apply {
            duration = 300
            interpolator = LinearOutSlowInInterpolator()

            doOnEnd {
                // The user may have left while the first transition ran.
                if (view == null) return@doOnEnd
                val secondTransition = SuperAutoTransition().apply {
                    duration = 300

                    doOnEnd {
                        view?.findViewById<CheckMarkView>(R.id.forgotPasswordCheckmark)?.apply {
                            isSelected = true

                            postDelayed({
                                // The delayed runnable can fire after the fragment is detached, so
                                // it does nothing then.
                                if (isAdded) {
                                    view?.findViewById<Button>(R.id.forgotPasswordButtonOk)?.apply {
                                        visibility = View.VISIBLE
                                        animate().alpha(1f).duration = 300
                                        setOnClickListener {
                                            activity?.run {
                                                // OK leaves the screen through a back press, skipped
                                                // if the activity is already finishing.
                                                if (!isFinishing) onBackPressed()
                                            }
                                        }
                                    }
                                }
                            }, 400)
                        }
                    }
                }
                // Must start before the show() calls below so the transition captures the hidden
                // state as its start.
                TransitionManager.beginDelayedTransition(view?.findViewById(R.id.forgotPasswordRootLayout), secondTransition)

                // Speaks the success text, because the visual change alone is not announced to
                // screen readers.
                view?.announceForAccessibility(view?.findViewById<TextView>(R.id.forgotPasswordSuccess)?.text)

                view?.findViewById<TextView>(R.id.forgotPasswordSuccess)?.show()
                view?.findViewById<CheckMarkView>(R.id.forgotPasswordCheckmark)?.show()
            }
        }

        // Started before the hide and gravity change so both changes are animated by
        // firstTransition.
        TransitionManager.beginDelayedTransition(view?.findViewById(R.id.forgotPasswordRootLayout), firstTransition)

        view?.findViewById<LinearRecyclerView>(R.id.forgotPasswordList)?.hide()
        view?.findViewById<LinearLayout>(R.id.forgotPasswordListContainer)?.gravity = Gravity.CENTER
    }

    private fun onButtonClicked(formly: Formly) {
        hideKeyboard()
        // Only the "reset_password" button acts; clicks from any other key are ignored.
        if (formly.key == "reset_password") {
            // Enabled before isValid is read so invalid fields show their errors on this click.
            formlyAdapter.enableValidation()
            if (formlyAdapter.isValid) {
                // When offline, a dialog is shown and no request is made.
                if (isOnline()) resetPassword()
                else connectionErrorDialog()
            }
        }
    }

    private fun resetPassword() {
        viewModel.resetPassword(formParams)
    }

    private fun showLoading() {
        hideKeyboard()
        // Targets the button by its Formly key.
        formlyAdapter.setLoading("reset_password", true)
    }

    private fun hideLoading() {
        formlyAdapter.setLoading("reset_password", false)
    }

    /**
     * client_id is rewritten on every edit, so it is in formParams only after at least one field
     * has changed. Values are trimmed, e.g. "  abc " is stored as "abc".
     */
    private fun updateFormlyModel(value: Pair<Formly, String>) {
        formParams["client_id"] = confHelper.clientId().orEmpty()
        formParams[value.first.key] = value.second.trim()
    }

    /**
     * Hides the notifications action on this screen when the menu has one.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.action_notifications)
        menuItem?.run { isVisible = false }
    }

    override fun setUpColors() {
        // Tints the checkmark with the configured accent colour.
        view?.findViewById<CheckMarkView>(R.id.forgotPasswordCheckmark)?.setCheckMarkColor(confHelper.backgroundThemeAccentColor)
    }
}
