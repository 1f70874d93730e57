/*
 * Shows the user's profile as a form built from a formly definition, fills it from the loaded
 * profile and submits edits through the view model, optionally after an hCaptcha check.
 * onViewCreated wires the adapter's click, text and dropdown streams into this fragment. It then
 * calls loadFormly, which sets the form rows before observing the user, so the setValue calls in
 * updateUserDetails have rows to fill. Edits collect in formValues, and emailChanged decides
 * whether a confirmation dialog comes first. A successful update plays a two-stage success
 * animation and then finishes the host activity, logging out first when the email changed.
 */
package co.tallato.authentication.account_management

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

import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.delete_account.InitDeleteAccountFragment
import co.tallato.base.BaseMvvmFragment
import co.tallato.captcha.HCaptchaHelper
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.common.api_response_data.UserProfileData
import co.tallato.formly.adapter.FormlyAdapter
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.User
import co.tallato.widgets.CheckMarkView
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.announce
import co.tallato.widgets.util.replaceFragment
import co.tallato.widgets.util.Util

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaTokenResponse

import java.util.LinkedHashMap

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class AccountManagementFragment : BaseMvvmFragment() {
    @Inject
    lateinit var accountManagementViewModel: AccountManagementViewModel

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Assigned in onViewCreated. showLoading, hideLoading and updateUserDetails all use it, so
     * none of them may run before the view exists.
     */
    private lateinit var formlyAdapter: FormlyAdapter
    /**
     * Set on each successful profile load and used as the baseline for emailChanged. While it is
     * still null, any email edit counts as a change, because null is never equal to the trimmed
     * text.
     */
    private var currentUser: User? = null
    /**
     * Filled only by updateFormlyModel, keyed by formly key and holding trimmed strings, and
     * submitted whole by updateUser. Re-editing a key replaces its value but keeps its first
     * insertion position.
     */
    private val formValues = LinkedHashMap<String, Any?>()

    /**
     * Stays false until a profile load carries a non-null organization flag, and keeps its last
     * loaded value after that.
     */
    private var emailVerificationRequired = false
    /**
     * Recomputed on each email edit while verification is required. It picks the confirmation
     * dialog on submit and triggers a logout after a successful update.
     */
    private var emailChanged = false

    private val subscriptions: CompositeSubscription = CompositeSubscription()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets onPrepareOptionsMenu run, and that method clears every item so this screen shows no
        // menu actions.
        setHasOptionsMenu(true)
        // The enter transition waits until loadFormly has set the rows and posted
        // startPostponedEnterTransition to the list.
        postponeEnterTransition()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_account_management, container, false)
        // The host must be an AuthenticationActivity; any other host makes this cast throw
        // ClassCastException.
        val authActivity = activity as AuthenticationActivity
        authActivity.supportActionBar?.title = getString(R.string.settings_your_profile)
        authActivity.enableOrDisableDrawerHack(true)
        return view
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    private fun hideLoading() {
        formlyAdapter.setLoading("update", false)
    }

    companion object {
        fun newInstance() = AccountManagementFragment()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearRecyclerView>(R.id.accountManagementList).run {
            layoutManager = LinearLayoutManager(this@AccountManagementFragment.context)
            formlyAdapter = FormlyAdapter(this, fragmentManager)
            // All three adapter streams are held in subscriptions so onDestroyView can stop them
            // together.
            subscriptions.add(formlyAdapter.buttonClicks().subscribe { formly ->
                this@AccountManagementFragment.onButtonClicked(formly)
            })

            subscriptions.add(formlyAdapter.textChanges().subscribe { change ->

                if (emailVerificationRequired && change.first.key == "email") {
                    // Checked only while the organization requires email verification, and only
                    // on e-mail edits. The trimmed input is compared with the email loaded in
                    // currentUser.
                    emailChanged = currentUser?.email != change.second.trim()
                }

                this@AccountManagementFragment.updateFormlyModel(change)
            })

            // Dropdown choices go into the same map as text, with the selected string trimmed.
            subscriptions.add(formlyAdapter.dropdownSelects().subscribe { change ->
                this@AccountManagementFragment.updateFormlyModel(change)
            })

            // The width is given as 2 dp and converted to pixels before being set.
            requireView().findViewById<CheckMarkView>(R.id.checkmark).setMaterialWidth(Util.dpToPx(2.0))
            adapter = formlyAdapter
            // The launch is tied to the view lifecycle, so a pending form load is cancelled when
            // the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                loadFormly()
            }

        }
        requireView().findViewById<CheckMarkView>(R.id.checkmark).setCheckMarkColor(confHelper.backgroundThemeAccentColor)


    }



    override fun onDestroyView() {
        // In RxJava 1, clear unsubscribes the held streams but leaves the CompositeSubscription
        // usable, so a recreated view can add new subscriptions to it.
        subscriptions.clear()
        super.onDestroyView()
    }

    /**
     * Runs from onViewCreated and from the retry action. It fetches the form definition and sets
     * the rows, starts the postponed transition after the next layout pass, and then observes the
     * user profile for as long as the view lives.
     */
    private suspend fun loadFormly() {
        val formlyList = accountManagementViewModel.getFormly()
        formlyAdapter.setFormlyList(formlyList)
        view?.findViewById<LinearRecyclerView>(R.id.accountManagementList)?.post { startPostponedEnterTransition() }
        accountManagementViewModel.getUser().observe(viewLifecycleOwner) {
            onGetUserResult(it)
        }
    }

    /**
     * The keyboard is hidden first. "update" switches validation on and proceeds only if the form
     * is valid and the device is online, asking for confirmation when the email changed.
     * "init_delete_account" opens the delete flow with the back-stack flag set to true. Any other
     * key is ignored.
     */
    private fun onButtonClicked(formly: Formly) {
        hideKeyboard()
        when (formly.key) {
            "update" -> {
                formlyAdapter.enableValidation()
                if (formlyAdapter.isValid) {

                    if (isOnline()) {
                        if (emailChanged) {
                            showVerifyEmailDialog()
                        } else {
                            updateUser()
                        }

                    } else {
                        connectionErrorDialog()
                    }
                }
            }
             "init_delete_account" -> {
                 val authenticationActivity = activity as AuthenticationActivity

                 authenticationActivity.replaceFragment(
                     InitDeleteAccountFragment.newInstance(),
                     R.id.fragment, true
                 )
            }
            else -> {

            }
        }
    }

    /**
     * Loading is hidden for every result, so a Loading result hides it and then shows it again. A
     * null result only hides it. Success shows the content, fills the form and reports success
     * with an empty message. Failure uses only the first error, so bmError must hold at least one
     * entry, because first() throws on an empty collection.
     */
    private fun onGetUserResult(result: Result<UserProfileData>?) {
        hideLoading()
        result?.let {
            Timber.tag("AccountManagement").d("OnGetUserResult : ${Thread.currentThread().name}")
            when (it) {
            is Result.Loading -> showLoading()
            is Result.Success -> {
                requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout).showContent()
                updateUserDetails(it.data)
                analyticsPlatformAdapter.profileLoadingCompleted(
                    "success",
                    ""
                )
            }
            is Result.Failure -> {
                val error = it.bmError.first()
                handleError(error)
                analyticsPlatformAdapter.profileLoadingCompleted(
                    "failure",
                    error.message
                )
            }
            else -> {

            }
        }
    }}

    /**
     * The captcha token is marked used on both success and failure, and captcha analytics are sent
     * only when a token was supplied. On success with the Elert SDK flag on, the updated user is
     * passed on with the application. The success animation runs before profileUpdated is
     * reported.
     */
    private fun onUpdateUserResult(
        result: Result<UserProfileData>?,
        captchaTokenResponse: HCaptchaTokenResponse?
    ) {
        hideLoading()
        result?.let {
            when (it) {
            is Result.Loading -> showLoading()
            is Result.Success -> {
                captchaTokenResponse?.markUsed()
                if (captchaTokenResponse != null) {
                    analyticsPlatformAdapter.captchaVerification(
                        "update_profile",
                        "",

                        "success",
                        ""
                    )
                }
                if(confHelper.isElertSdkEnabled){
                    Util.userUpdate(activity?.application,it.data?.user)
                }

                updateUserSuccessful()
                analyticsPlatformAdapter.profileUpdated("success", "")
            }
            is Result.Failure -> {
                val error = it.bmError.first()
                handleError(error)
                if (captchaTokenResponse != null) {
                    captchaTokenResponse.markUsed()
                    analyticsPlatformAdapter.captchaVerification(
                        "update_profile",
                        "",

                        "failure",
                        error.message
                    )
                }
                analyticsPlatformAdapter.profileUpdated("failure", error.message)
            }
            else -> {

            }
        }
    }}

    /**
     * Uses the same "update" key as hideLoading, so the loading state shows on the update button.
     */
    private fun showLoading() {
        hideKeyboard()
        formlyAdapter.setLoading("update", true)
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK dismisses it and submits. Cancel
     * only dismisses it, so emailChanged stays true and the next submit asks again.
     */
    private fun showVerifyEmailDialog() {
        MaterialDialog.Builder(checkNotNull(activity))
            .title(R.string.email_verification_required)
            .positiveText(android.R.string.ok)
            .negativeText(R.string.popup_cancel)
            .content(R.string.msg_email_verification_profile_change)
            .cancelable(false)
            .onPositive { dialog: MaterialDialog, _: DialogAction ->
                dialog.dismiss()
                updateUser()
            }
            .onNegative { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
            .show()
    }

    private fun updateFormlyModel(value: Pair<Formly, String>) {
        formValues.set(value.first.key, value.second.trim())
    }

    /**
     * The captcha path is taken only when the profile captcha flag is on and a site key is
     * present. If the activity is gone at that point, nothing is submitted. Otherwise formValues
     * is sent with a null token and the result is observed on the view lifecycle.
     */
    private fun updateUser() {

        val hCaptchaSiteKey = confHelper.hCaptchaSiteKey
        if (confHelper.isUpdateProfileCaptchaEnabled && hCaptchaSiteKey != null) {
            activity?.let {
                analyticsPlatformAdapter.captchaDisplayed(
                    "update_profile",
                    "",
                    "success",
                    ""
                )
                HCaptchaHelper.verifyCaptcha(
                    it,
                    hCaptchaSiteKey,
                    confHelper.supportedLocaleLanguageTag,
                    object : HCaptchaHelper.HCaptchaListener {
                        override fun onOpen() {
                        }

                        // The token goes along with formValues, and the same token is handed to
                        // onUpdateUserResult so it can be marked used whatever the outcome.
                        override fun onSuccess(captchaTokenResponse: HCaptchaTokenResponse) {
                            accountManagementViewModel.updateUser(
                                formValues,
                                captchaTokenResponse
                            ).observe(viewLifecycleOwner) { result ->
                                this@AccountManagementFragment.onUpdateUserResult(
                                    result,
                                    captchaTokenResponse
                                )
                            }
                            Timber.w("Change password Hcaptcha", captchaTokenResponse.tokenResult)
                        }

                        // The cancel message is announced and failure analytics sent for every
                        // captcha failure. The connection dialog follows only when the error id is
                        // 7 or the error name is "NETWORK_ERROR". A null hCaptchaError has a null
                        // name, so it returns without a dialog.
                        override fun onFailure(captchaException: HCaptchaException) {
                            context?.let {
                                val errorMessage =
                                    getString(R.string.captcha_error_user_cancel_message)
                                it.announce(errorMessage)
                            }
                            analyticsPlatformAdapter.captchaDisplayed(
                                "update_profile",
                                "",
                                "failure",
                                captchaException.message
                            )

                            if (captchaException.hCaptchaError != null) {
                                captchaException.hCaptchaError.errorId
                                if (captchaException.hCaptchaError.errorId == 7) {
                                    this@AccountManagementFragment.connectionErrorDialog()
                                    return
                                }
                            }
                            if (captchaException.hCaptchaError?.name != "NETWORK_ERROR") {
                                return
                            }
                            this@AccountManagementFragment.connectionErrorDialog()

                        }

                    }
                )


            }

        } else {
            accountManagementViewModel.updateUser(formValues, null)
                .observe(viewLifecycleOwner) { result ->
                    this@AccountManagementFragment.onUpdateUserResult(result, null)
                }
        }
    }

    /**
     * Sets the verification flag and currentUser before filling fields. Both "phone" and "mobile"
     * take user.mobile. Address parts fall back to an empty string, while the other fields are
     * passed as they are and may be null.
     */
    private fun updateUserDetails(userProfileData: UserProfileData?) {
        userProfileData?.let {

            // A null flag leaves the earlier value in place, so a profile without organization
            // details does not reset it.
            if (it.organizationDetails?.requiresEmailVerification != null)
                emailVerificationRequired = it.organizationDetails!!.requiresEmailVerification!!

            currentUser = it.user
            it.user?.let { user ->

                formlyAdapter.setValue("first_name", user.firstName)
                formlyAdapter.setValue("last_name", user.lastName)
                formlyAdapter.setValue("email", user.email)
                formlyAdapter.setValue("username", user.username)
                formlyAdapter.setValue("phone", user.mobile)
                formlyAdapter.setValue("mobile", user.mobile)
                formlyAdapter.setValue("company_name", user.companyName)

                user.addresses?.let { addresses ->
                    addresses.forEach {
                        val (type, _, addressLine1, addressLine2, postalCode, city, state, country) = it
                        // Only addresses whose type contains "Shipping" fill the address fields.
                        // If there are several, the last one wins. A null type is skipped.
                        if (type?.contains("Shipping") == true) {
                            formlyAdapter.setValue("address_line1", addressLine1 ?: "")
                            formlyAdapter.setValue("address_line2", addressLine2 ?: "")
                            formlyAdapter.setValue("postal_code", postalCode ?: "")
                            formlyAdapter.setValue("city", city ?: "")
                            formlyAdapter.setValue("state", state ?: "")
                            formlyAdapter.setValue("country", country ?: "")
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs in two stages. The first 300 ms transition hides the list and centers the container.
     * When it ends, a second 300 ms transition shows the success text and checkmark and announces
     * the text. After that, the checkmark is selected and 400 ms later the activity finishes,
     * about one second in all.
     */
    private fun updateUserSuccessful() {

        val transition1 = SuperAutoTransition()
        transition1.duration = 300
        transition1.interpolator = LinearOutSlowInInterpolator()
        transition1.doOnEnd {
            // The second stage runs only if the fragment still has an activity when the first
            // transition ends.
            if (activity != null) {
                val transition = SuperAutoTransition()
                transition.duration = 300
                transition.doOnEnd {
                    requireView().findViewById<CheckMarkView>(R.id.checkmark).isSelected = true

                    requireView().findViewById<CheckMarkView>(R.id.checkmark).postDelayed({

                        // If the activity is gone by the time the 400 ms delay passes, no logout
                        // or finish happens.
                        activity?.run {
                            if (emailChanged) {
                                // The logout runs before finish, so a changed email always ends
                                // the session when the screen closes.
                                TallatoSDK.logout(context)
                            }

                            if (!isFinishing) {
                                finish()
                            }
                        }
                    }, 400)
                }
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.rootLayout), transition)
                view?.announceForAccessibility(requireView().findViewById<TextView>(R.id.accountManagementSuccess).text)
                requireView().findViewById<TextView>(R.id.accountManagementSuccess).visibility = View.VISIBLE
                requireView().findViewById<CheckMarkView>(R.id.checkmark).visibility = View.VISIBLE

            }
        }

        TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(R.id.rootLayout), transition1)
        requireView().findViewById<LinearRecyclerView>(R.id.accountManagementList).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.listContainer).gravity =
            Gravity.CENTER

    }

    /**
     * Shows the connectivity error inside the empty state layout. Its retry button shows loading
     * and reruns loadFormly, which fetches the form again and observes the user again.
     */
    override fun connectionErrorDialog(
        positiveTextId: Int,
        enableNegativeAction: Boolean,
        negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ) {

        requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout).showError(
            R.drawable.error_material,
            R.string.network_connectivity_error,
            R.string.network_connectivity_error_message,
            R.string.popup_retry
        ) {
            // Launched in the view lifecycle scope, so a retry still running when the view is
            // destroyed is cancelled.
            viewLifecycleOwner.lifecycleScope.launch {
                requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout).showLoading()
                loadFormly()
            }
        }
    }

}
