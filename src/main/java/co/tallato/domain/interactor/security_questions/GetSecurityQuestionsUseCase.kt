/*
 * Fetches the security questions from the repository and returns the repository's Response
 * unchanged.
 */
package co.tallato.domain.interactor.security_questions

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.domain.repository.SecurityQuestionRepository

class GetSecurityQuestionsUseCase(
    private val repository: SecurityQuestionRepository,
    handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues?, SecurityQuestionsResponse>(handler) {

    /**
     * The request value is never read, so null is accepted.
     */
    override suspend fun execute(requestValues: UseCase.EmptyRequestValues?): Response<SecurityQuestionsResponse> =
        repository.getSecurityQuestions()
}
