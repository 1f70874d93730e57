package co.tallato.authentication.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.forgot_password.ForgotPasswordFragment
import co.tallato.authentication.sign_up.SignUpFragment
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.ProgressViewLayout
import co.tallato.widgets.util.getViewModel
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.replaceFragment
import co.tallato.widgets.util.show

/**
 * Sign-in screen: e-mail and password, links to sign-up and forgot-password.
 */
class SignInFragment : BaseMvvmFragment() {

    lateinit var viewModel: SignInViewModel

    companion object {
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
        val activity = activity as AuthenticationActivity
        activity.supportActionBar?.title = getString(co.tallato.massdot.R.string.sign_in)
        activity.enableOrDisableDrawerHack(true)

        viewModel = getViewModel(CustomerMobileApp.appComponent.signInViewModel)

        view.findViewById<Button>(R.id.signInButton).setOnClickListener { onSignInClicked() }
        view.findViewById<Button>(R.id.signUpButton).setOnClickListener {
            activity.replaceFragment(SignUpFragment.newInstance(), R.id.fragment, true)
        }
        view.findViewById<Button>(R.id.forgotPasswordButton).setOnClickListener {
            activity.replaceFragment(ForgotPasswordFragment.newInstance(), R.id.fragment, true)
        }

        viewModel.isLoading.observe(viewLifecycleOwner, Observer { loading ->
            view.findViewById<Button>(R.id.signInButton).isEnabled = !loading
            if (loading) view.findViewById<ProgressViewLayout>(R.id.signInProgress).show()
            else view.findViewById<ProgressViewLayout>(R.id.signInProgress).hide()
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error ->
            error?.let { handleError(it) }
        })
        viewModel.isSignedIn.observe(viewLifecycleOwner, Observer { signedIn ->
            if (signedIn) activity.onSignedIn()
        })
    }

    private fun onSignInClicked() {
        hideKeyboard()
        val email = requireView().findViewById<EditText>(R.id.signInEmail).text.toString()
        val password = requireView().findViewById<EditText>(R.id.signInPassword).text.toString()
        if (email.isBlank() || password.isEmpty()) {
            showDefaultErrorDialog(getString(co.tallato.massdot.R.string.sign_in),
                getString(co.tallato.massdot.R.string.sign_in_missing_fields))
            return
        }
        if (!isOnline()) {
            connectionErrorDialog()
            return
        }
        viewModel.updateLoginModel("email", email)
        viewModel.updateLoginModel("password", password)
        viewModel.signIn()
    }
}
