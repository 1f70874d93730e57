package co.tallato.domain.interactor.ticket_storage

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

/**
 * The user's passes split by store: on this device and in the cloud.
 */
class GetStoredPassesUseCase(
    private val repository: PassRepository,
    handler: ErrorHandler
) : UseCaseV2<Unit, Data>(handler) {

    override suspend fun execute(requestValues: Unit): Response<Data> = repository.getStoredPasses()
}
