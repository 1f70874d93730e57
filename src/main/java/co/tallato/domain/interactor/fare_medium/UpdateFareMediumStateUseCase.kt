/*
 * Passes a fare medium uuid and a new state code to the repository and returns its Response
 * unchanged for invoke to map.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/**
 * Sets a fare medium's state (blocked, unblocked, ...).
 */
class UpdateFareMediumStateUseCase @Inject constructor(
        private val repository: FareMediumRepository,
        handler: ErrorHandler
) : UseCaseV2<UpdateFareMediumStateUseCase.UpdateStateRequestValue, Any>(handler) {

    override suspend fun execute(requestValues: UpdateFareMediumStateUseCase.UpdateStateRequestValue): Response<Any> {
        return repository.updateFareMediumState(requestValues.uuid, requestValues.newState)
    }

    /**
     * Nested class, built as UpdateStateRequestValue(uuid, state); the Int is sent as given, with
     * no check here.
     */
    class UpdateStateRequestValue(val uuid: String, val newState: Int)
}
