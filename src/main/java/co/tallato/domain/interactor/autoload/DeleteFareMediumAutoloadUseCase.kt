/*
 * Deletes the auto-load of one fare medium through the manage repository, keyed by the request's
 * fareMediaId. It shares its request type with GetAutoloadForFareMediumUseCase, so one value can
 * drive both the read and the delete.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ManageRepository
import javax.inject.Inject

class DeleteFareMediumAutoloadUseCase @Inject constructor(
    repository: ManageRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<GetAutoLoadForFareMediumRequestValue, DeleteAutoload>(errorHandler) {

    private val manageRepository = repository
    override suspend fun execute(requestValues: GetAutoLoadForFareMediumRequestValue): Response<DeleteAutoload> =
        manageRepository.deleteAutoload(requestValues.fareMediaId)

}
