package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Deactivates the account; the uuid names the card that gets the remaining funds, when one was
 * picked. True once the server has deactivated it.
 */
class DeactivateAccountUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<String?, Boolean>(handler) {

    override suspend fun execute(requestValues: String?): Response<Boolean> {
        val response = repository.deleteAccountAsync(requestValues)?.await()
        return Response(error = response?.error, data = response?.error.isNullOrEmpty())
    }
}
