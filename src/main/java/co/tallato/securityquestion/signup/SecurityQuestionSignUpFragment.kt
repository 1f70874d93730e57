package co.tallato.securityquestion.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import co.tallato.CustomerMobileApp
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.securityquestion.base.SecurityQuestionBaseFragment
import co.tallato.securityquestion.base.SecurityQuestionBaseViewModel
import co.tallato.widgets.util.getViewModel

/**
 * Returns the chosen questions and answers to the sign-up screen, or the error that stopped them.
 */
class SecurityQuestionSignUpFragment : SecurityQuestionBaseFragment() {

    private lateinit var viewModel: SecurityQuestionSignUpViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = getViewModel(CustomerMobileApp.component.securityQuestionSignUpViewModel)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getViewModel(): SecurityQuestionBaseViewModel = viewModel

    override fun getSubmitButtonText(): String = getString(co.tallato.massdot.R.string.sign_up)

    override fun observeFinalSecurityQuestion(response: ArrayList<SecurityQuestionInfo>) {
        finish(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(SecurityQuestionActivity.EXTRA_DATA, response))
    }

    override fun observeError(error: BMError) {
        finish(Activity.RESULT_CANCELED, Intent().putExtra(SecurityQuestionActivity.EXTRA_DATA, error))
    }

    override fun observeSuccess(response: SecurityQuestionsResponse) {}

    private fun finish(resultCode: Int, data: Intent) {
        activity?.setResult(resultCode, data)
        activity?.finish()
    }
}
