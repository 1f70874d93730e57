/*
 * Asks the repository to remove the fare medium with the given uuid and returns its Response
 * unchanged.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/**
 * Removes a fare medium from the user's account.
 */
class RemoveFareMediumUseCase @Inject constructor(
        private val repository: FareMediumRepository,
        handler: ErrorHandler
) : UseCaseV2<RemoveFareMediumUseCase.RemoveFareMediumRequestValue, Any>(handler) {

    override suspend fun execute(requestValues: RemoveFareMediumUseCase.RemoveFareMediumRequestValue): Response<Any> {
        return repository.removeFareMedium(requestValues.uuid)
    }

    /**
     * Nested, not inner, so it is built without a use-case instance:
     * RemoveFareMediumRequestValue(uuid).
     */
    class RemoveFareMediumRequestValue(val uuid: String)
}
