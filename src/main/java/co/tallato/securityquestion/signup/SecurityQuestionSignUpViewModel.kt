package co.tallato.securityquestion.signup

import androidx.lifecycle.Observer
import co.tallato.domain.interactor.security_questions.GetSecurityQuestionsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.SecurityQuestionAdapter
import co.tallato.securityquestion.base.SecurityQuestionBaseViewModel
import kotlinx.coroutines.launch

/**
 * Security questions chosen while signing up: the answers go back to the sign-up form, which sends
 * them with the new account.
 */
open class SecurityQuestionSignUpViewModel(
    private val confHelper: ConfHelper,
    private val getSecurityQuestions: GetSecurityQuestionsUseCase
) : SecurityQuestionBaseViewModel() {

    private var adapter: SecurityQuestionAdapter? = null

    private val answersObserver = Observer<ArrayList<SecurityQuestionInfo>> { onAnswers(it) }

    override fun get() {
        loadingStateLiveData.value = true
        uiScope.launch {
            val result = getSecurityQuestions(null)
            loadingStateLiveData.value = false
            when (result) {
                is Result.Success -> result.data?.let {
                    adapter?.finalQuestionAnswerSetLiveData?.removeObserver(answersObserver)
                    val questionsAdapter = SecurityQuestionAdapter(confHelper, it.questionLimit, it.userQuestions, it.questions)
                    questionsAdapter.finalQuestionAnswerSetLiveData.observeForever(answersObserver)
                    adapter = questionsAdapter
                    securityQuestionsAdapterLiveData.value = questionsAdapter
                }
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> Unit
            }
        }
    }

    /**
     * A complete set without repeated questions arrives through onAnswers.
     */
    override fun submit() {
        adapter?.getFinalSecurityQuestionList()
    }

    protected open fun onAnswers(answers: ArrayList<SecurityQuestionInfo>) {
        finalQuestionAnswerLiveData.value = answers
    }

    override fun onCleared() {
        adapter?.finalQuestionAnswerSetLiveData?.removeObserver(answersObserver)
        super.onCleared()
    }
}
