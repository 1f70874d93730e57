package co.tallato.securityquestion.settings

import android.app.Activity
import android.os.Bundle
import android.view.View
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.base.SecurityQuestionBaseFragment
import co.tallato.securityquestion.base.SecurityQuestionBaseViewModel
import co.tallato.widgets.CheckMarkView
import co.tallato.widgets.util.getViewModel
import co.tallato.widgets.util.show

/**
 * Sets the signed-in account's security questions. The user may sign out instead, since the app
 * can require the questions before going on.
 */
class SecurityQuestionSettingsFragment : SecurityQuestionBaseFragment() {

    private lateinit var viewModel: SecurityQuestionSettingViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isSignOutButtonRequired = true
        viewModel = getViewModel(CustomerMobileApp.component.securityQuestionSettingViewModel)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getViewModel(): SecurityQuestionBaseViewModel = viewModel

    override fun getSubmitButtonText(): String = getString(co.tallato.massdot.R.string.security_questions_save)

    override fun observeFinalSecurityQuestion(response: ArrayList<SecurityQuestionInfo>) {}

    override fun observeError(error: BMError) {
        handleError(error)
    }

    override fun observeSuccess(response: SecurityQuestionsResponse) {
        requireView().findViewById<CheckMarkView>(R.id.checkmark).apply {
            show()
            isSelected = true
            postDelayed({
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }, 500)
        }
    }
}
