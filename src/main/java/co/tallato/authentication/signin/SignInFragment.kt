/*
 * Builds the sign-in screen and forwards each way of signing in to SignInViewModel. Email,
 * biometric and social sign-in all set the login fields and then call viewModel.signIn. The view
 * model's isLoading, errorLiveData and isSignedIn then drive the progress view, the error handling
 * and the hand-off to AuthenticationActivity.onSignedIn. Each outcome also sends an analytics
 * event tagged with signInType. The social provider in use is kept so that activity results reach
 * it.
 */
package co.tallato.authentication.signin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.forgot_password.ForgotPasswordFragment
import co.tallato.authentication.sign_up.SignUpFragment
import co.tallato.authentication.signin.socialsignin.SocialSignIn
import co.tallato.authentication.signin.socialsignin.SocialSignInCallbacks
import co.tallato.authentication.signin.socialsignin.SocialSignInConfig
import co.tallato.authentication.signin.socialsignin.SocialSignInFactory
import co.tallato.biometric.BaseBiometricFragment
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.widgets.ProgressViewLayout
import co.tallato.widgets.util.getViewModel
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.replaceFragment
import co.tallato.widgets.util.show
import javax.inject.Inject

/**
 * Sign-in screen: e-mail and password, the organisation's social providers, biometric sign-in when
 * a credential is kept, and links to sign-up and forgot-password.
 */
class SignInFragment : BaseBiometricFragment(), SocialSignInCallbacks {

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    lateinit var viewModel: SignInViewModel

    /**
     * The provider whose flow is in progress; onActivityResult forwards results to it, and its
     * type labels the sign-in.
     */
    private var socialSignIn: SocialSignIn? = null

    /**
     * Label of the sign-in method reported with each analytics outcome: the native label for email
     * and biometric sign-in, the provider type after a social one.
     */
    private var signInType = NATIVE_SIGN_IN

    companion object {
        private const val NATIVE_SIGN_IN = "Native Account"

        @JvmStatic
        fun newInstance(): SignInFragment = SignInFragment()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(co.tallato.massdot.R.layout.fragment_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast means this fragment can only be hosted by AuthenticationActivity; any other
        // host throws ClassCastException here.
        val activity = activity as AuthenticationActivity
        activity.supportActionBar?.title = getString(co.tallato.massdot.R.string.sign_in)
        activity.enableOrDisableDrawerHack(true)
        analyticsPlatformAdapter.signInScreenDisplayed()

        viewModel = getViewModel(CustomerMobileApp.component.signInViewModel)

        view.findViewById<Button>(R.id.signInButton).setOnClickListener { onSignInClicked() }
        view.findViewById<Button>(R.id.signUpButton).setOnClickListener {
            activity.replaceFragment(SignUpFragment.newInstance(), R.id.fragment, true)
        }
        view.findViewById<Button>(R.id.forgotPasswordButton).setOnClickListener {
            activity.replaceFragment(ForgotPasswordFragment.newInstance(), R.id.fragment, true)
        }
        addSocialSignInButtons(view.findViewById(R.id.socialSignInContainer))
        view.findViewById<Button>(R.id.biometricSignInButton).apply {
            // Shown only when a credential is stored and biometrics are both supported and
            // enabled.
            if (BiometricKeystore.hasCredential(context) && isBiometricSupportedAndEnabled()) show() else hide()
            setOnClickListener {
                // The prompt is given the keystore's decryption cipher;
                // onBiometricAuthenticationSuccess reads the credential with the cipher the prompt
                // unlocks.
                authenticate(BiometricPrompt.CryptoObject(BiometricKeystore.getDecryptCipher(requireContext())))
            }
        }

        // While loading, the sign-in button is disabled, so a second tap cannot start another
        // request.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer { loading ->
            view.findViewById<Button>(R.id.signInButton).isEnabled = !loading
            if (loading) view.findViewById<ProgressViewLayout>(R.id.signInProgress).show()
            else view.findViewById<ProgressViewLayout>(R.id.signInProgress).hide()
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error ->
            error?.let {
                // Every error logs a failed sign-in for the current signInType, together with the
                // origin extra of the launching intent.
                analyticsPlatformAdapter.signIn(activity.intent.getStringExtra(AuthenticationActivity.EXTRA_ORIGIN), signInType, "failure", it.message)
                handleError(it)
            }
        })
        // isSignedIn starts false, so only a later true fires the success event and the hand-off.
        viewModel.isSignedIn.observe(viewLifecycleOwner, Observer { signedIn ->
            if (signedIn) {
                analyticsPlatformAdapter.signIn(activity.intent.getStringExtra(AuthenticationActivity.EXTRA_ORIGIN), signInType, "success", "")
                activity.onSignedIn()
            }
        })
    }

    private fun addSocialSignInButtons(container: LinearLayout) {
        confHelper.socialSignInTypes.forEach { type ->
            val provider = SocialSignInFactory.build(type) ?: return@forEach
            val button = Button(requireContext())
            button.text = getString(co.tallato.massdot.R.string.sign_in_with, type)
            button.setOnClickListener {
                if (!isOnline()) {
                    connectionErrorDialog()
                    return@setOnClickListener
                }
                // Stored before the flow starts, so the activity result can be forwarded to it and
                // its type read on success.
                socialSignIn = provider
                // init must come before signIn, because providers read the config both to start
                // their flow and to report back.
                provider.init(SocialSignInConfig(this, this))
                provider.signIn()
            }
            container.addView(button)
        }
    }

    private fun onSignInClicked() {
        hideKeyboard()
        val email = requireView().findViewById<EditText>(R.id.signInEmail).text.toString()
        val password = requireView().findViewById<EditText>(R.id.signInPassword).text.toString()
        // An email of only spaces counts as missing, but any non-empty password is accepted as
        // typed.
        if (email.isBlank() || password.isEmpty()) {
            showDefaultErrorDialog(getString(co.tallato.massdot.R.string.sign_in),
                getString(co.tallato.massdot.R.string.sign_in_missing_fields))
            return
        }
        signIn(email, password)
    }

    private fun signIn(email: String, password: String) {
        if (!isOnline()) {
            connectionErrorDialog()
            return
        }
        // This method is shared with the biometric path, so both are reported as native sign-ins.
        signInType = NATIVE_SIGN_IN
        viewModel.updateLoginModel("email", email)
        viewModel.updateLoginModel("password", password)
        viewModel.signIn()
    }

    override fun onSocialSignInSuccess(data: Map<String, String>) {
        // With no provider kept, the native label is used.
        signInType = socialSignIn?.type ?: NATIVE_SIGN_IN
        viewModel.updateLoginModelFromSocialSignin(data)
        viewModel.signIn()
    }

    override fun onSocialSignInFailure(type: String, message: String?) {
        message?.let { showDefaultErrorDialog(getString(co.tallato.massdot.R.string.sign_in), it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to the current provider, which decides whether it is its own.
        socialSignIn?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The kept credential is "email-password"; the e-mail is kept beside it, so the password is
     * what follows it.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        val email = getBiometricEmail() ?: return
        val credential = result.cryptoObject?.cipher?.let { BiometricKeystore.readCredential(requireContext(), it) } ?: return
        signIn(email, credential.removePrefix("$email-"))
    }
}
