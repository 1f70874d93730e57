/*
 * Saves a list of security-question entries through the repository and returns the repository's
 * Response unchanged.
 */
package co.tallato.domain.interactor.security_questions

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.domain.repository.SecurityQuestionRepository
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo

class SaveSecurityQuestionsUseCase(
    private val repository: SecurityQuestionRepository,
    handler: ErrorHandler
) : UseCaseV2<List<SecurityQuestionInfo>, SecurityQuestionsResponse>(handler) {

    /**
     * The list goes through as given; an empty list is not rejected here.
     */
    override suspend fun execute(requestValues: List<SecurityQuestionInfo>): Response<SecurityQuestionsResponse> =
        repository.saveSecurityQuestions(requestValues)
}
