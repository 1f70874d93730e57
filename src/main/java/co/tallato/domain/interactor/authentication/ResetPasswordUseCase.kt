/*
 * Sends the reset form's fields to the repository; a null reply becomes an empty Response.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Asks the server to e-mail a password-reset link for the account in the form.
 */
class ResetPasswordUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<ResetPasswordUseCase.ResetPasswordRequestValues, Any?>(handler) {

    /**
     * Inner class: it is built from a use-case instance, as
     * useCase.ResetPasswordRequestValues(map).
     */
    inner class ResetPasswordRequestValues(val params: Map<String, String>)

    /**
     * toMutableMap hands the repository a mutable copy, not the caller's map.
     */
    override suspend fun execute(requestValues: ResetPasswordRequestValues): Response<Any?> =
        repository.resetPassword(requestValues.params.toMutableMap()) ?: Response()
}
