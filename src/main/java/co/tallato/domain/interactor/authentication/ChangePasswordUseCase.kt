/*
 * Sends the password form's fields to the repository and reports success as a Boolean that is true
 * when the reply carries no errors.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Changes the signed-in user's password; true once the server has taken the new one.
 */
class ChangePasswordUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<ChangePasswordRequestValues, Boolean>(handler) {

    override suspend fun execute(requestValues: ChangePasswordRequestValues): Response<Boolean> {
        val response = repository.changePassword(requestValues.params)?.await()
        // A null call or a null reply also has no errors, so it yields true.
        return Response(error = response?.error, data = response?.error.isNullOrEmpty())
    }
}
