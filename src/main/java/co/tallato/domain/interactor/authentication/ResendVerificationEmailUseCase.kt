/*
 * Asks the repository to resend the verification e-mail; the request values are ignored.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Sends the account-verification e-mail again.
 */
class ResendVerificationEmailUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues?, Any?>(handler) {

    /**
     * A null from the repository is replaced with an empty Response(), so invoke still gets an
     * envelope to check.
     */
    override suspend fun execute(requestValues: UseCase.EmptyRequestValues?): Response<Any?> =
        repository.resentVerificationEmail() ?: Response()
}
