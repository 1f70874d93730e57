/*
 * Shows a screen of security questions from a view model, with a submit button and an optional
 * sign-out button, and switches to a no-network overlay while offline. Subclasses supply the view
 * model, the submit label and handlers for final answers, errors and success. onViewCreated starts
 * the fetch with get() and observes the view model's LiveData, passing each non-null value to the
 * matching hook. The arrival of the adapter sets adapterLoaded, and from then on onOffline and
 * onOnline leave the screen alone. isSignOutButtonRequired is read only when the adapter arrives,
 * so it must be set before then.
 */
package co.tallato.securityquestion.base

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.formly.FormlyUtil
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.sdk.show
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.securityquestion.SecurityQuestionAdapter
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.hideViewGroup
import co.tallato.widgets.util.showViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.fragment_security_question.*

abstract class SecurityQuestionBaseFragment : BaseMvvmFragment() {

    /**
     * Set once the security questions adapter has been delivered and shown.
     */
    private var adapterLoaded = false
    // Checked only inside the adapter observer, so it must already be true when the adapter is
    // delivered for signOutButton.show() to run.
    var isSignOutButtonRequired = false

    abstract fun observeFinalSecurityQuestion(response: java.util.ArrayList<SecurityQuestionInfo>)

    abstract fun observeError(error: BMError)

    abstract fun observeSuccess(response: SecurityQuestionsResponse)

    abstract fun getViewModel(): SecurityQuestionBaseViewModel

    abstract fun getSubmitButtonText(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_security_question, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onOffline() {
        // Only before the questions load does going offline swap the content for the overlay; once
        // the list is shown it stays visible.
        if (!adapterLoaded) {
            hideViewGroup(
                progressBar,
                recyclerView,
                submitButton,
                signOutButton
            )
            showNoInternetOverlay()
        }
        super.onOffline()
    }

    override fun onOnline() {
        // A visible progress bar means a request is already running, so no second fetch is
        // started.
        if (progressBar.visibility == View.VISIBLE) {
            return
        } else {
            if (!adapterLoaded) {
                // Refetches only when onOffline put up the overlay; the overlay is hidden first so
                // the fetch result can show the list.
                if (ll_network_connectivity_error_view.visibility == View.VISIBLE) {
                    hideViewGroup(ll_network_connectivity_error_view)
                    // start fetching questions
                    getViewModel().get()
                }
            }
        }
        super.onOnline()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        checkmark.setMaterialWidth(Util.dpToPx(2.0))
        submitButton.text = getSubmitButtonText()

        val confHelper = this.confHelper
        val accentColor = confHelper.backgroundThemeAccentColor
        FormlyUtil.themeButtonBackground(submitButton.background, accentColor)
        checkmark.setCheckMarkColor(accentColor)
        val primaryTextColor = confHelper.backgroundThemePrimaryTextColor
        titleTextView.setTextColor(primaryTextColor)
        tv_network_error_1.setTextColor(primaryTextColor)
        tv_network_error_2.setTextColor(primaryTextColor)
        signOutButton.setTextColor(ColorStateList.valueOf(primaryTextColor))

        val viewModel: SecurityQuestionBaseViewModel = getViewModel()
        // The fetch starts before the observers are attached, but LiveData hands its latest value
        // to each observer once it becomes active, so an early result still reaches them.
        viewModel.get()
        viewModel.loadingStateLiveData.observe(viewLifecycleOwner) { loadingState: Boolean? ->
            if (loadingState != null) {
                // The list is disabled while loading, and INVISIBLE keeps the progress bar's space
                // in the layout; null values are ignored.
                recyclerView.isEnabled = !loadingState
                progressBar.visibility = if (loadingState) View.VISIBLE else View.INVISIBLE
            }
        }
        viewModel.securityQuestionsAdapterLiveData.observe(viewLifecycleOwner) { adapter: SecurityQuestionAdapter? ->
            if (adapter != null) {
                // Once set, later connectivity changes no longer hide the list or start another
                // fetch.
                adapterLoaded = true
                showViewGroup(
                    titleTextView,
                    recyclerView,
                    submitButton
                )
                if (isSignOutButtonRequired)
                    signOutButton.show()
                recyclerView.adapter = adapter
                // Makes both buttons reachable by accessibility services once the questions are
                // shown.
                submitButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                signOutButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        }
        viewModel.finalQuestionAnswerLiveData.observe(viewLifecycleOwner) { finalQuestion ->
            if (finalQuestion != null)
                observeFinalSecurityQuestion(finalQuestion)
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            if (error != null)
                observeError(error)
        }
        viewModel.successLiveData.observe(viewLifecycleOwner) { result ->
            if (result != null)
                observeSuccess(result)
        }
        submitButton.setOnClickListener {
            // The keyboard is hidden before submitting so it no longer covers the screen while the
            // result loads.
            hideKeyboard()
            getViewModel().submit()
        }
        signOutButton.setOnClickListener {
            showSignOutConfirmationDialog()
        }
    }

    // Treats the host as SecurityQuestionActivity and does nothing when the fragment is detached
    // or the activity has no action bar.
    protected fun showActionBar(show: Boolean) {
        if (activity != null) {
            if ((activity as SecurityQuestionActivity).supportActionBar != null) {
                if (show)
                    (activity as SecurityQuestionActivity).supportActionBar!!.show()
                else
                    (activity as SecurityQuestionActivity).supportActionBar!!.hide()
            }
        }
    }

    // Open so that subclasses can replace it; on confirmation it logs out through the SDK, closes
    // the task's activities and opens UseTicketsActivity.
    open fun showSignOutConfirmationDialog() {
        MaterialDialog.Builder(requireContext())
            .title(R.string.settings_popup_logout_confirmation_title)
            .content(R.string.settings_popup_logout_confirmation_body)
            .positiveText(R.string.settings_popup_signout)
            .negativeText(R.string.receipt_popup_cancel)
            .onPositive { _: MaterialDialog, _: DialogAction ->
                TallatoSDK.logout(requireContext())
                // Finishing the affinity first means Back can't return to the question screen
                // after logout.
                activity?.finishAffinity()
                startActivity(Intent(activity, UseTicketsActivity::class.java))
            }
            .onNegative { dialog: MaterialDialog, _: DialogAction ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showNoInternetOverlay() {
        showViewGroup(ll_network_connectivity_error_view)
        hideViewGroup(
            recyclerView,
            submitButton,
            signOutButton
        )

        // The 100 ms delay lets the overlay lay out before focus moves to its texts, so a screen
        // reader announces the no-network message.
        Handler().postDelayed({
            ll_no_network_texts.isFocusableInTouchMode = true
            ll_no_network_texts.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 100)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
