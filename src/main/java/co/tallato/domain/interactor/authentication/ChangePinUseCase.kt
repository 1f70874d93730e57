package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.ChangePinData
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Sets the phone PIN; the server answers 70011 when the PIN and its confirmation differ.
 */
class ChangePinUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<ChangePinRequest, ChangePinData>(handler) {

    override suspend fun execute(requestValues: ChangePinRequest): Response<ChangePinData> =
        repository.changePin(requestValues)
}
