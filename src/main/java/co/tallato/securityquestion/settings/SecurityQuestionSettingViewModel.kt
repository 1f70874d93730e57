package co.tallato.securityquestion.settings

import co.tallato.domain.interactor.security_questions.GetSecurityQuestionsUseCase
import co.tallato.domain.interactor.security_questions.SaveSecurityQuestionsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.signup.SecurityQuestionSignUpViewModel
import kotlinx.coroutines.launch

/**
 * The signed-in user's security questions: loaded with the current choices, saved on submit.
 */
class SecurityQuestionSettingViewModel(
    confHelper: ConfHelper,
    getSecurityQuestions: GetSecurityQuestionsUseCase,
    private val saveSecurityQuestions: SaveSecurityQuestionsUseCase
) : SecurityQuestionSignUpViewModel(confHelper, getSecurityQuestions) {

    override fun onAnswers(answers: ArrayList<SecurityQuestionInfo>) {
        super.onAnswers(answers)
        loadingStateLiveData.value = true
        uiScope.launch {
            val result = saveSecurityQuestions(answers)
            loadingStateLiveData.value = false
            when (result) {
                is Result.Success -> result.data?.let { successLiveData.value = it }
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> Unit
            }
        }
    }
}
