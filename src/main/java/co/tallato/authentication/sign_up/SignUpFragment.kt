/*
 * Runs the sign-up screen, from the dynamic form to the post-sign-up navigation. FormlyAdapter
 * renders the fields that viewModel.formData emits, and every text or dropdown change lands in the
 * local formData map. The sign_up button validates the form and checks connectivity. It then
 * passes through SecurityQuestionActivity (request code 115) when security questions are enabled,
 * and through hCaptcha when it is enabled, before calling viewModel.signUp. Results come back
 * through LiveData. Errors and email-verification states open dialogs, and a signed-up user may go
 * through biometric enrolment and MFA enrolment before the success animation and navigation.
 * Timestamps kept in fields feed the sign-up analytics events.
 */
package co.tallato.authentication.sign_up

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.transition.Transition
import android.transition.TransitionManager
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.massdot.R as AppR
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity
import co.tallato.biometric.BaseBiometricFragment
import co.tallato.captcha.HCaptchaHelper
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.BMError
import co.tallato.formly.adapter.FormlyAdapter
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.User
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.settings.SettingsActivity
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.widgets.CheckMarkView
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.ProgressViewLayout
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.announce
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show

import com.afollestad.materialdialogs.MaterialDialog
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaTokenResponse

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class SignUpFragment : BaseBiometricFragment() {


    /**
     * Field injection fills this first, but onViewCreated reassigns it to the instance held by
     * this fragment's ViewModelProvider, and every observer uses that instance.
     */
    @Inject
    lateinit var viewModel: SignUpViewModel

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    /**
     * Created in onViewCreated and released in onDestroyView, so it must not be touched before the
     * view exists.
     */
    private lateinit var formlyAdapter: FormlyAdapter
    /**
     * Milliseconds at onCreate, used as the baseline for sign-up durations. For example, created
     * at 10,000 and submitted at 55,000 gives 45 seconds.
     */
    private var screenCreatedTime: Long = 0L
    private val subscriptions = CompositeSubscription()
    /**
     * Maps each form key to its trimmed value, and a later change to the same key overwrites the
     * earlier one. This map is what viewModel.signUp receives.
     */
    private val formData: MutableMap<String, Any?> = LinkedHashMap()
    /**
     * Holds the signed-up user while the biometric prompt is open, so the success and error
     * callbacks can continue to MFA or to the success screen.
     */
    private var pendingUser: User? = null

    /**
     * Registered in onViewCreated and launched only by checkAndLaunchTwoFactorAuth.
     */
    lateinit var mfaActivityResultHandler: ActivityResultLauncher<Intent>

    /**
     * Set when the sign_up button passes validation and connectivity. onUserSignedIn measures its
     * analytics durations up to this moment, not to completion.
     */
    private var signUpSubmitTime: Long = 0

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Held until the form list has been posted to the RecyclerView in the formData observer.
        // If no non-null form data arrives, the enter transition never starts.
        postponeEnterTransition()
        screenCreatedTime = System.currentTimeMillis()

        (activity as AuthenticationActivity?)?.apply {
            // The title and drawer call are applied only when the hosting AuthenticationActivity
            // has a support action bar.
            if (supportActionBar != null) {
                supportActionBar?.title = getString(AppR.string.sign_up)
                this.enableOrDisableDrawerHack(true)
            }
        }
        // Enables onPrepareOptionsMenu, which hides the notifications item on this screen.
        setHasOptionsMenu(true)
    }

    override fun setUpColors() {
        super.setUpColors()
        requireView().findViewById<NestedScrollView>(R.id.rootLayoutSignUp).setBackgroundColor(confHelper.backgroundThemeBackgroundColor)
        requireView().findViewById<CheckMarkView>(R.id.checkmarkSignUp).setCheckMarkColor(confHelper.backgroundThemeAccentColor)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Uses a safe call because the menu may not contain this item.
        menu.findItem(AppR.id.action_notifications)?.isVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppR.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //region Setup ViewModel
        val signUpViewModel = CustomerMobileApp.component.getSignUpViewModel()
        // The factory ignores modelClass and returns the component's instance, so it is only
        // correct for SignUpViewModel. If the ViewModelStore already holds one, that retained
        // instance is returned and the freshly fetched one is dropped.
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = signUpViewModel as T
        }
        viewModel = ViewModelProvider(this, viewModelFactory).get(SignUpViewModel::class.java)
        viewModel.logAccessTime()
        //endregion

        //region Set up adapter
        formlyAdapter = FormlyAdapter(requireView().findViewById<LinearRecyclerView>(R.id.recyclerViewSignUp), fragmentManager)

        //Observe button clicks
        subscriptions?.add(formlyAdapter.buttonClicks().subscribe { onAdapterButtonClicked(it) })

        //Observe text changes. When the value changes, the ViewModel should have its model updated
        subscriptions?.add(formlyAdapter.textChanges().subscribe {
            // Text edits update both the view model's login model, which later supplies
            // getFormattedLoginCredential, and the local formData.
            viewModel.updateLoginModel(it)
            updateFormlyModel(it)
        })

        // Dropdown selections go only into formData, not into the view model's login model.
        subscriptions?.add(formlyAdapter.dropdownSelects().subscribe {
            updateFormlyModel(it)
        })

        //Cosmetic stuff
        requireView().findViewById<CheckMarkView>(R.id.checkmarkSignUp).setMaterialWidth(Util.dpToPx(2.0))
        //endregion

        //region Setup RecyclerView
        requireView().findViewById<LinearRecyclerView>(R.id.recyclerViewSignUp).apply {
            setAdapter(formlyAdapter)
        }
        //endregion

        //region List
        viewModel.getFormData()
        // Sends the screen-displayed event once per view creation, right after the form load is
        // requested.
        analyticsPlatformAdapter.signUpScreenDisplayed()
        viewModel.formData.observe(viewLifecycleOwner) { formData ->
            if (formData != null) {
                formlyAdapter.setFormlyList(formData)
                // Posting defers the transition until the RecyclerView has handled the new list.
                requireView().findViewById<LinearRecyclerView>(R.id.recyclerViewSignUp).post {
                    startPostponedEnterTransition()
                }
            }
        }
        //endregion

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // Every error emission first restores the form view, even when the value is null.
            hideLoadingTransition()
            it?.let {
                // This one error code gets a dialog that leaves the screen when dismissed and logs
                // a failure event. All other errors go to handleError.
                if (it.code == 10150030) {
                    showErrorDialogOnSignUp(it.message)
                } else
                    handleError(it)
            }
        }

        // Only a true value opens the verification dialog, so false and null do nothing.
        viewModel.isEmailVerificationSent.observe(viewLifecycleOwner) {
            if (it == true) {
                showEmailVerificationDialog()
            }
        }

        // Entry point after a successful sign-up. The user is stored in pendingUser before
        // anything else so the biometric callbacks can resume the flow.
        viewModel.userData.observe(viewLifecycleOwner) { user ->
            user?.let { signedUpUser ->
                pendingUser = signedUpUser
                // When biometrics are usable, old stored biometric data is removed and the new
                // email is set before the prompt opens. The MFA-or-success step then runs as the
                // prompt's continuation.
                if (this.isBiometricSupportedAndEnabled()) {
                    BiometricKeystore.removeBiometricData(context)
                    setBiometricEmail(signedUpUser.email)
                    showBiometricPrompt {
                        checkAndLaunchTwoFactorAuth(signedUpUser) { onUserSignedIn(signedUpUser) }
                    }
                } else {
                    checkAndLaunchTwoFactorAuth(signedUpUser) {
                        onUserSignedIn(signedUpUser)
                    }
                }
            }
        }

        // Carries whether the resend request succeeded, and handleEmailVerificationResponse picks
        // the message from it.
        viewModel.isEmailVerificationSuccessful.observe(viewLifecycleOwner) {
            it?.let {
                handleEmailVerificationResponse(it)
            }

        }

        // The MFA result code is ignored. After the MFA activity returns, the flow continues to
        // onUserSignedIn whenever the activity is attached and userData still holds a user.
        mfaActivityResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            activity?.let {
                viewModel.userData.value?.let { user ->
                    onUserSignedIn(user)
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which closes the screen through
     * back navigation.
     */
    private fun showErrorDialogOnSignUp(
        errorMsg: String
    ) {
        context?.let {
            MaterialDialog.Builder(it)
                .title(AppR.string.popup_success)
                .content(errorMsg)
                .cancelable(false)
                .positiveText(AppR.string.ok)
                .positiveColor(confHelper.dataThemeAccentColor)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    activity?.onBackPressed()
                }.show()

            // The duration is measured from screen creation to the moment of failure, and convert
            // truncates. For example, 125,400 ms elapsed gives 125 seconds.
            val signUpSubmitTime: Long = TimeUnit.SECONDS.convert(System.currentTimeMillis() - screenCreatedTime, TimeUnit.MILLISECONDS)
            // Session time is measured from the SDK's first-open timestamp rather than from this
            // screen.
            val totalSessionTimeForTheUserOpenedApp: Long = TimeUnit.SECONDS.convert(System.currentTimeMillis() - TallatoSDK.SDKUtility.getFirstOpenTimeStamp(), TimeUnit.MILLISECONDS)
            analyticsPlatformAdapter.signUp(totalSessionTimeForTheUserOpenedApp, signUpSubmitTime, "failure", errorMsg)
        }
    }
    private fun showEmailVerificationDialog() {
        // The SDK is marked as awaiting logout before the dialog appears. OK logs out at once,
        // while resend shows the loading state and waits for isEmailVerificationSuccessful.
        TallatoSDK.setAwaitingLogout(context)
        activity?.let {
            MaterialDialog.Builder(it)
                .title(AppR.string.APP_NAME)
                .content(AppR.string.sign_up_email_verification_required)
                .positiveText(android.R.string.ok)
                .negativeText(AppR.string.resend_verification_email)
                .cancelable(false)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    logout()
                }
                .onNegative { dialog, _ ->
                    showLoadingTransition(getString(AppR.string.msg_request_verification_email))
                    viewModel.resendVerificationEmail()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Both outcomes end in logout when OK is pressed, and only the message text depends on status.
     */
    private fun handleEmailVerificationResponse(status: Boolean) {
        var contentMessage = getString(AppR.string.msg_verification_email_sent)
        if (!status)
            contentMessage = getString(AppR.string.msg_problem_sending_verification_email)
        activity?.let {
            MaterialDialog.Builder(it)
                .title(AppR.string.resend_verification_email)
                .positiveText(android.R.string.ok)
                .content(contentMessage)
                .onPositive { dialog, _ ->
                    hideLoadingTransition()
                    logout()
                }
                .show()
        }
    }

    /**
     * Only request code 115 is handled, matching the code used by navigateToSecurityQuestion.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            115 -> {
                handleSecurityResult(resultCode, data)
            }
        }
    }

    private fun handleSecurityResult(resultCode: Int, data: Intent?) {
        // When the intent or its extras are missing, nothing happens and the user stays on the
        // form without a sign-up call.
        if (data == null || data.extras == null) {
            return
        }
        // The same extra key carries the question list on RESULT_OK and a BMError on any other
        // result.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.securityQuestions = data.extras?.getParcelableArrayList("SECURITY_QUESTIONS_DATA")
            handleCaptchaAuthentication()
        } else {
            data.extras?.getParcelable<BMError>("SECURITY_QUESTIONS_DATA")?.let {
                handleError(it)
            }
        }
    }

    /**
     * Captcha runs only when it is enabled and a site key exists. Otherwise sign-up goes straight
     * ahead with a null token.
     */
    private fun handleCaptchaAuthentication() {
        val hCaptchaSiteKeyId = confHelper.hCaptchaSiteKey
        if (confHelper.isSignupCaptchaEnabled && hCaptchaSiteKeyId != null){
            activity?.let {
                // Logged as success when the captcha starts. Failures are logged separately in
                // onFailure.
                analyticsPlatformAdapter.captchaDisplayed("signup", "", "success", "")
                HCaptchaHelper.verifyCaptcha(it, hCaptchaSiteKeyId, confHelper.supportedLocaleLanguageTag, object :
                    HCaptchaHelper.HCaptchaListener {
                    // Every failure is announced and logged. Network errors, detected by the id
                    // check or by the enum name, then open the connection dialog, and other
                    // failures leave the form as it was.
                    override fun onFailure(captchaException: HCaptchaException) {
                        context?.announce(getString(AppR.string.captcha_error_user_cancel_message))
                        analyticsPlatformAdapter.captchaDisplayed("signup", "", "failure", captchaException.message)

                        if (captchaException.hCaptchaError != null) {
                            val errorClient = captchaException.hCaptchaError.errorId
                            // 7 is the hCaptcha network error id
                            if (captchaException.hCaptchaError.errorId == 7) {
                                connectionErrorDialog()
                                return
                            }
                        }
                        // An error whose name is NETWORK_ERROR is also treated as a connection
                        // problem.
                        if (captchaException.hCaptchaError?.name == "NETWORK_ERROR") {
                            connectionErrorDialog()
                            return
                        }
                    }

                    // The loading state appears only after the captcha passes, and the token goes
                    // to signUp along with the collected form data.
                    override fun onSuccess(captchaTokenResponse: HCaptchaTokenResponse) {
                        showLoadingTransition(getString(AppR.string.sign_up_creating_account))
                        viewModel.signUp(
                            formData,
                            captchaTokenResponse,
                            analyticsPlatformAdapter
                        )
                        Timber.w("Signup Hcaptcha", captchaTokenResponse.tokenResult)
                    }

                    override fun onOpen() {
                    }
                })
            }
        } else {
            showLoadingTransition(getString(AppR.string.sign_up_creating_account))
            viewModel.signUp(formData, null, analyticsPlatformAdapter)
        }
    }

    /**
     * clear() unsubscribes the current listeners but keeps the CompositeSubscription usable, so
     * the same fragment instance can add new ones when its view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions?.clear()
        showActionBar(true)
        formlyAdapter.cleanUp()
    }

    //region Helper functions
    private fun showLoadingTransition(message: String) {
        // Starting the delayed transition first animates the changes below: the list is hidden,
        // the container is centred, and the message and progress are shown.
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.rootLayoutSignUp),
            SuperAutoTransition().apply { interpolator = LinearOutSlowInInterpolator() }
        )
        view?.findViewById<LinearRecyclerView>(R.id.recyclerViewSignUp)?.hide()
        view?.findViewById<LinearLayout>(R.id.listContainerSignUp)?.gravity = Gravity.CENTER
        view?.findViewById<TextView>(R.id.authenticationUserName)?.show()
        view?.findViewById<TextView>(R.id.authenticationUserName)?.text = message
        view?.findViewById<ProgressViewLayout>(R.id.progressBar)?.show()

        showActionBar(false)

        // The announcement waits 300 ms. The view safe call skips it if the view is gone by then.
        Handler().postDelayed({
            view?.announceForAccessibility(message)
        }, 300)

    }

    private fun hideLoadingTransition() {
        // The form comes back 500 ms later, and each step uses safe calls so a destroyed view is
        // ignored.
        requireView().findViewById<NestedScrollView>(R.id.rootLayoutSignUp).clearAnimation()
        Handler().postDelayed({
            view?.findViewById<LinearRecyclerView>(R.id.recyclerViewSignUp)?.show()
            view?.findViewById<TextView>(R.id.authenticationUserName)?.invisible()
            view?.findViewById<TextView>(R.id.authenticationUserName)?.text = ""
            view?.findViewById<ProgressViewLayout>(R.id.progressBar)?.invisible()
            showActionBar(true)
        }, 500)

    }

    private fun showActionBar(show: Boolean) {
        // The bar is toggled only when an activity with a support action bar is attached.
        if (activity != null && (activity as AuthenticationActivity?)?.supportActionBar != null) {
            if (show)
                (activity as AuthenticationActivity?)?.supportActionBar?.show()
            else (activity as AuthenticationActivity?)?.supportActionBar?.hide()
        }
    }

    private fun onAdapterButtonClicked(formly: Formly) {
        // Only the button keyed sign_up acts. The order is: hide the keyboard, turn on validation
        // so errors show, then check validity and connectivity.
        if ("sign_up" == formly.key) {

            //First close keyboard
            hideKeyboard()

            //Enable validation
            formlyAdapter.enableValidation()

            //Verify data
            if (formlyAdapter.isValid) {
                if (!isOnline()) {
                    connectionErrorDialog()
                } else {
                    //If everything is OK, then attempt to sign up
                    if (confHelper.isSecurityQuestionsEnabled) {
                        // The submit time is recorded before the user leaves for the security
                        // questions, so that time on the question screen counts toward neither
                        // duration.
                        signUpSubmitTime = System.currentTimeMillis()
                        navigateToSecurityQuestion()
                    } else {
                        // The submit time is set on both paths when the sign_up button is accepted.
                        signUpSubmitTime = System.currentTimeMillis()
                        handleCaptchaAuthentication()
                    }
                }
            } else {
                //If not, focus on the first invalid element
                formlyAdapter.moveFocusToFirstErrorView()
            }
        }
    }

    private fun navigateToSecurityQuestion() {
        // The flag and title extras set up SecurityQuestionActivity for sign-up, and its result
        // returns through onActivityResult with code 115.
        val intent = Intent(activity, SecurityQuestionActivity::class.java)
        intent.putExtra("SECURITY_QUESTIONS_SIGN_UP", true)
        intent.putExtra("title", getString(AppR.string.sign_up))
        startActivityForResult(intent, 115)
    }

    private fun updateFormlyModel(values: Pair<Formly, String>) {
        formData[values.first.key] = values.second.trim()
    }

    private fun onUserSignedIn(user: User) {
        // When the fragment is no longer added, only the loading state is undone.
        if (isAdded)  {

            requireView().findViewById<ProgressViewLayout>(R.id.progressBar).invisible()
            // When the transition ends, the checkmark is selected and navigation follows 500 ms
            // later, so the user sees the success state before leaving.
            val transitionSet: Transition = SuperAutoTransition().apply {
                duration = 300
                doOnEnd {
                    view?.findViewById<CheckMarkView>(R.id.checkmarkSignUp)?.isSelected = true
                    view?.findViewById<CheckMarkView>(R.id.checkmarkSignUp)?.postDelayed({ navigateAfterSignup() }, 500)
                }
            }

            view?.findViewById<TextView>(R.id.authenticationUserName)?.text = ""
            requireView().findViewById<NestedScrollView>(R.id.rootLayoutSignUp).clearAnimation()
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.rootLayoutSignUp), transitionSet)

            //Put the user's name
            if (!TextUtils.isEmpty(user.fullName))
                // The display name falls back from full name to email. If both are empty, the
                // label stays blank.
                view?.findViewById<TextView>(R.id.authenticationUserName)?.text = user.fullName
            else if (!TextUtils.isEmpty(user.email))
                view?.findViewById<TextView>(R.id.authenticationUserName)?.text = user.email

            //Display the checkmark
            view?.findViewById<TextView>(R.id.authenticationLoggedIn)?.show()
            view?.findViewById<TextView>(R.id.authenticationUserName)?.show()
            view?.findViewById<CheckMarkView>(R.id.checkmarkSignUp)?.show()
            // Announces the logged-in label and the name together as one accessibility message.
            view?.announceForAccessibility(requireView().findViewById<TextView>(R.id.authenticationLoggedIn)!!.text.toString() + " "
                                                       + requireView().findViewById<TextView>(R.id.authenticationUserName)!!.text)
            // Both values end at submit time. For example, screen created at 10,000 ms and
            // submitted at 70,000 ms gives a 60-second duration.
            val signUpDuration: Long = TimeUnit.SECONDS.convert(signUpSubmitTime - screenCreatedTime, TimeUnit.MILLISECONDS)
            val totalSessionTimeForTheUserOpenedApp: Long = TimeUnit.SECONDS.convert(signUpSubmitTime - TallatoSDK.SDKUtility.getFirstOpenTimeStamp(), TimeUnit.MILLISECONDS)
            analyticsPlatformAdapter?.signUp(totalSessionTimeForTheUserOpenedApp, signUpDuration, "success", "")
        }else {
            hideLoadingTransition()
        }


    }

    private fun logout() {
        // Logs out through the SDK and pops this fragment only while it is still attached.
        TallatoSDK.logout(context)
        if (activity != null && isAdded) {
            fragmentManager?.popBackStack()
        }
    }

    private fun navigateAfterSignup() {
        activity?.apply {
            // A finishing activity gets no navigation.
            if (isFinishing) {
                return@apply
            }

            // The elerts_report destination opens SettingsActivity at that option and finishes
            // without setting a result.
            if (intent.hasExtra("destination") && intent.getStringExtra("destination") == "elerts_report") {
                val elertsIntent = Intent(this, SettingsActivity::class.java)
                elertsIntent.putExtra("navigationToOption", "elerts_report")
                this@SignUpFragment.startActivity(elertsIntent)
                finish()
            } else {
                // When this activity is the task root, UseTicketsActivity is started first,
                // because finishing the root would otherwise end the task.
                if (isTaskRoot) {
                    val intent = Intent(activity, UseTicketsActivity::class.java)
                    this@SignUpFragment.startActivity(intent)
                }
                finishWithResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.apply {
            setResult(resultCode)
        }
        activity?.finish()
    }

    /**
     * With MFA enabled, the enrolment stage launches and alternateAction is skipped, because the
     * launcher's callback continues the flow. Without MFA, alternateAction runs at once.
     */
    internal fun checkAndLaunchTwoFactorAuth(user: User, alternateAction: () -> Unit) {
        if (confHelper.isMultiFactorAuthEnabled) {
            activity?.apply {
                mfaActivityResultHandler.launch(MultiFactorAuthenticationActivity.getLaunchIntent(this, MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT))
            }
        } else {
            alternateAction()
        }
    }

    /**
     * An error while a biometric login is pending drops any stored biometric data and continues
     * the flow as if biometrics were off.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        if (isBiometricLoginPending()) {
            pendingUser?.let { user ->
                BiometricKeystore.removeBiometricData(context)
                checkAndLaunchTwoFactorAuth(user) { onUserSignedIn(user) }
            }
        }
    }

    /**
     * Saves the credentials built from the view model's login model, which text changes keep up to
     * date, and then continues to MFA or the success screen.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        pendingUser?.let { user ->
            saveCredentialsAndPerformAction(
                result,
                viewModel.getFormattedLoginCredential(),
                {
                    checkAndLaunchTwoFactorAuth(user) { onUserSignedIn(user) }
                }
            )
        }
    }


    //endregion

    companion object {
        /**
         * Takes no arguments, because the fragment reads everything it needs from injection and
         * the host activity's intent.
         */
        @JvmStatic
        fun newInstance() = SignUpFragment()
    }
}
