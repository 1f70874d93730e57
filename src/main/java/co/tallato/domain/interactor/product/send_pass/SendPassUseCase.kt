/*
 * Forwards a pass uuid and a receiver e-mail to the pass repository and returns its Response
 * unchanged.
 */
package co.tallato.domain.interactor.product.send_pass

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

/**
 * Gives a pass to the user with the receiver's e-mail address.
 */
class SendPassUseCase(
    private val repository: PassRepository,
    handler: ErrorHandler
) : UseCaseV2<SendPassUseCaseValue, Data>(handler) {

    /**
     * The address is passed as given, and its format is not checked here.
     */
    override suspend fun execute(requestValues: SendPassUseCaseValue): Response<Data> =
        repository.sendPass(requestValues.passUuid, requestValues.receiverEmail)
}

data class SendPassUseCaseValue(val passUuid: String, val receiverEmail: String)
