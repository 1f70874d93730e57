/*
 * Wraps the manage repository's virtual card creation call as a UseCaseV2, passing the
 * ErrorHandler to the base class and returning the repository's Response unchanged.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ManageRepository

class CreateVirtualCardUseCase(private val repository: ManageRepository,
                               handler: ErrorHandler) :
        UseCaseV2<VirtualCardUseCaseValue?, Data>(handler) {

    override suspend fun execute(requestValues: VirtualCardUseCaseValue?): Response<Data> {
        // A null request throws NullPointerException here, and only the VirtualCard already built
        // in the request value is sent.
        return repository.createVirtualCardAsync(requestValues!!.virtualCard)
    }
}
