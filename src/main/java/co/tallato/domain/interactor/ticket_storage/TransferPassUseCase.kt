/*
 * Asks the pass repository to move a pass to a target store and returns its Response unchanged.
 */
package co.tallato.domain.interactor.ticket_storage

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

/**
 * Moves a pass to the other store (a TicketStorageTargetType).
 */
class TransferPassUseCase(
    private val repository: PassRepository,
    handler: ErrorHandler
) : UseCaseV2<TransferPassUseCase.RequestValues, Data>(handler) {

    /**
     * target is an integer store code forwarded as is, with no range check here.
     */
    data class RequestValues(val passUuid: String, val target: Int)

    override suspend fun execute(requestValues: RequestValues): Response<Data> =
        repository.transferPass(requestValues.passUuid, requestValues.target)
}
