/*
 * Reads the auto-load set on one fare medium from the manage repository, using the request's
 * fareMediaId. It mirrors DeleteFareMediumAutoloadUseCase, takes the same request type and returns
 * the repository's Response unchanged.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.FareMediumAutoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ManageRepository
import javax.inject.Inject

class GetAutoloadForFareMediumUseCase @Inject constructor(
    repository: ManageRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<GetAutoLoadForFareMediumRequestValue, FareMediumAutoload>(errorHandler) {

    private val manageRepository = repository

    override suspend fun execute(requestValues: GetAutoLoadForFareMediumRequestValue): Response<FareMediumAutoload> =
        manageRepository.getAutoload(requestValues.fareMediaId)

}
