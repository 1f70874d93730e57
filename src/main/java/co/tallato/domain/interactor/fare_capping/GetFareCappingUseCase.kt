/*
 * Fetches the fare-capping reply through the repository and returns it unchanged for invoke in
 * UseCaseV2 to map into a Result.
 */
package co.tallato.domain.interactor.fare_capping

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareCappingRepository

/**
 * The account's progress towards its fare caps.
 */
class GetFareCappingUseCase(
        private val repository: FareCappingRepository,
        handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues?, FareCappingResponse>(handler) {

    /**
     * Takes no input; the request values may be null and are not read.
     */
    override suspend fun execute(requestValues: UseCase.EmptyRequestValues?): Response<FareCappingResponse> {
        return repository.getFareCapping()
    }
}
