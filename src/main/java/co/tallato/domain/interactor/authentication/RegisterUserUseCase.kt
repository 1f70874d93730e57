/*
 * Passes the sign-up form to the repository and returns its Response as is.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.SignUpRequestValue
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Creates an account from the sign-up form.
 */
class RegisterUserUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<SignUpRequestValue, Any?>(handler) {

    /**
     * A null from the repository becomes an empty Response(), so invoke always has an envelope to
     * read.
     */
    override suspend fun execute(requestValues: SignUpRequestValue): Response<Any?> =
        repository.registerNewUser(requestValues) ?: Response()
}
