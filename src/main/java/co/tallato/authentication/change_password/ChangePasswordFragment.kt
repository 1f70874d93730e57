/*
 * Shows the change-password form from configured form definitions, keeps the trimmed field values
 * as the user types, and submits them through ChangePasswordViewModel when the change_password
 * button is pressed and the form validates. The result LiveData drives a loading state on that
 * button, error handling and analytics. On success, if a biometric email is stored and biometrics
 * are supported and enabled, the user is first asked to update the stored biometric credential;
 * otherwise the success animation runs at once. That animation hides the form, shows a message and
 * a check mark, then finishes the activity. The adapter's Rx streams are held from onViewCreated
 * until onDestroyView.
 */
package co.tallato.authentication.change_password

import android.os.Bundle
import android.transition.TransitionManager
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.biometric.BiometricPrompt
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.biometric.BaseBiometricFragment
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.domain.interactor.authentication.ChangePasswordRequestValues
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.Result
import co.tallato.formly.adapter.FormlyAdapter
import co.tallato.widgets.CheckMarkView
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.Util

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class ChangePasswordFragment : BaseBiometricFragment() {

    /**
     * This property is not injected here, so it must be assigned before onViewCreated, because
     * loadForms reads it there.
     */
    lateinit var changePasswordViewModel: ChangePasswordViewModel

    @field:Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private val subscriptions = CompositeSubscription()
    /**
     * Maps each field key to its latest trimmed text. The same map is sent in the request, and
     * new_password is read back from it to build the biometric credential.
     */
    private val formValues: MutableMap<String, String> = mutableMapOf()
    private lateinit var formlyAdapter: FormlyAdapter

    companion object {
        fun newInstance() : ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The enter transition waits until the form list has been laid out; loadForms releases it
        // by posting to the list.
        postponeEnterTransition()
        val baseActivity = activity as AuthenticationActivity
        baseActivity.supportActionBar?.title = getString(co.tallato.massdot.R.string.settings_change_password)
        baseActivity.enableOrDisableDrawerHack(true)

        getString(co.tallato.massdot.R.string.change_password_failed).let {
            setDefaultErrorTitle(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(co.tallato.massdot.R.layout.fragment_change_password, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Clearing the menu here removes any items the activity added, so this screen shows no menu
     * actions.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.changePasswordList)?.layoutManager = LinearLayoutManager(context)
        formlyAdapter = FormlyAdapter(view.findViewById(R.id.changePasswordList), fragmentManager)
        // Both streams are added to subscriptions and cleared in onDestroyView, so they don't
        // outlive this view.
        subscriptions.add(formlyAdapter.buttonClicks()
                ?.subscribe {
                    onButtonClicked(it)
                })
        subscriptions.add(formlyAdapter.textChanges().subscribe {
            updateFormlyModel(it)
        })

        view.findViewById<CheckMarkView?>(R.id.checkmark)?.setMaterialWidth(Util.dpToPx(2.0))
        view.findViewById<RecyclerView?>(R.id.changePasswordList)?.adapter = formlyAdapter
        loadForms()
    }

    override fun showAppUpdateDialog(message: String?) {
        hideLoading()
        super.showAppUpdateDialog(message)
    }

    private fun onButtonClicked(it: Formly) {
        hideKeyboard()
        if (it.key == "change_password") {
            // Validation is switched on before the check. An invalid form stops here without
            // sending a request, and an offline submit shows the connection dialog instead.
            formlyAdapter.enableValidation()
            if (formlyAdapter.isValid()) {
                if (isOnline()) {
                    changePassword()
                } else {
                    connectionErrorDialog()
                }
            }
        }

    }

    private fun loadForms() {
        val forms  = changePasswordViewModel.getForms()
        formlyAdapter.setFormlyList(forms)

        view?.findViewById<LinearRecyclerView?>(R.id.changePasswordList)?.post {
            startPostponedEnterTransition()
        }
    }

    private fun changePassword() {
        // Each submit creates a new LiveData observed with the fragment as owner; every value it
        // emits goes to onChangePassword.
        changePasswordViewModel.changePassword(ChangePasswordRequestValues(formValues))
                .observe(this, Observer {
                    onChangePassword(it)
                })
    }

    private fun onChangePassword(result: Result<Boolean>?) {
        // The button's loading state is cleared for every value and turned back on only for
        // Loading, so a final Success or Failure leaves it off.
        hideLoading()
        when (result) {
            is Result.Loading -> {
                showLoading()
            }
            is Result.Success -> {
                val email = getBiometricEmail()
                // With no stored biometric email, or with biometrics unavailable, the screen
                // finishes at once. Otherwise the prompt runs first, and the success flow follows
                // from its callback or from the biometric handlers below.
                if (email.isNullOrEmpty() || !isBiometricSupportedAndEnabled()) {
                    onChangePasswordSuccessful()
                } else {
                    showUpdateBiometricPrompt { onChangePasswordSuccessful() }
                }



                analyticsPlatformAdapter.passwordChanged("success", "")
            }
            is Result.Failure -> {
                // Only the first error is handled, and its message is sent as the failure reason
                // to analytics.
                val bmError = result.bmError.first()
                handleError(bmError)
                analyticsPlatformAdapter.passwordChanged("failure", bmError.message)
            }
            null -> Unit
        }
    }

    private fun showLoading() {
        hideKeyboard()
        formlyAdapter.setLoading("change_password", true)
    }

    private fun hideLoading() {
        formlyAdapter.setLoading("change_password", false)
    }

    private fun updateFormlyModel(it: Pair<Formly, String>) {
        val key = it.first.key
        // Values are trimmed, so leading or trailing spaces typed into a password field are not
        // sent.
        val value = it.second.trim()
        formValues[key] = value
    }

    private fun onChangePasswordSuccessful() {

        hideLoading()

        // There are two chained transitions. The first collapses the form and recentres the
        // container; when it ends, a second reveals the message and check mark. When that one
        // ends, the mark is selected and the activity finishes 400 ms later.
        val nextTransition = SuperAutoTransition().apply {
            duration = 300
            interpolator = LinearOutSlowInInterpolator()
            doOnEnd {
                // The user may have left while the first transition ran.
                if (view == null) return@doOnEnd
                val autoTransition = SuperAutoTransition().apply {
                    duration = 300
                    doOnEnd {
                        view?.findViewById<CheckMarkView>(R.id.checkmark)?.apply {
                            isSelected = true
                        }
                        // Finishing is skipped if the fragment is already detached or the activity
                        // is already finishing.
                        view?.findViewById<CheckMarkView>(R.id.checkmark)?.postDelayed({
                            if (activity != null) {
                                if (!activity!!.isFinishing) {
                                    activity?.finish()
                                }
                            }
                        }, 400)
                    }
                }
                TransitionManager.beginDelayedTransition(
                        view?.findViewById<NestedScrollView>(R.id.root_layout),
                        autoTransition)

                view?.apply {
                    announceForAccessibility(view?.findViewById<TextView>(R.id.changePasswordSuccess)!!.text)
                }

                view?.findViewById<TextView?>(R.id.changePasswordSuccess)?.visibility = View.VISIBLE
                view?.findViewById<CheckMarkView?>(R.id.checkmark)?.visibility = View.VISIBLE
            }
        }

        val autoTransition = nextTransition
        // The transition starts before the visibility and gravity changes below, so it captures
        // those changes and animates them.
        TransitionManager.beginDelayedTransition(
                view?.findViewById<NestedScrollView>(R.id.root_layout),
                autoTransition)

        view?.apply {
            view?.findViewById<LinearRecyclerView?>(R.id.changePasswordList)?.visibility = View.GONE
            view?.findViewById<LinearLayout?>(R.id.changePasswordListContainer)?.gravity = Gravity.CENTER
        }
    }

    override fun onDestroyView() {
        // clear unsubscribes the streams but leaves the composite usable, so the next
        // onViewCreated can add to it again.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        // The result is acted on only while isBiometricLoginPending is true. The credential saved
        // is the stored email and the new password from formValues, joined by the view model.
        if (isBiometricLoginPending()) {

            val email = getBiometricEmail()

            val password = formValues["new_password"]

            val formattedLoginCredentials = changePasswordViewModel.getFormattedLoginCredential(email, password)

            saveCredentialsAndPerformAction(result, formattedLoginCredentials, {
                onChangePasswordSuccessful()
            })
        }
    }

    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        // If a biometric login is still pending, the success flow runs anyway and the stored
        // biometric data is removed rather than left holding the old credential.
        if (isBiometricLoginPending()) {
            onChangePasswordSuccessful()
            BiometricKeystore.removeBiometricData(context)
        }
    }
}
