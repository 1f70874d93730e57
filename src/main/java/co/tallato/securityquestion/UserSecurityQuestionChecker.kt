package co.tallato.securityquestion

import co.tallato.domain.interactor.security_questions.GetSecurityQuestionsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tells whether the signed-in user still has to choose security questions, where the organisation
 * asks for them.
 */
class UserSecurityQuestionChecker(
    private val confHelper: ConfHelper,
    private val getSecurityQuestions: GetSecurityQuestionsUseCase,
    private val uiScope: CoroutineScope
) {

    /** Runs the callback, on the main thread, when the user has chosen none. */
    fun checkIfEmpty(callback: Runnable) {
        if (!confHelper.isSecurityQuestionsEnabled || !TallatoSDK.isLoggedIn()) {
            return
        }
        uiScope.launch {
            val result = withContext(Dispatchers.IO) { getSecurityQuestions(null) }
            if (result is Result.Success && result.data?.userQuestions.isNullOrEmpty()) {
                callback.run()
            }
        }
    }
}
