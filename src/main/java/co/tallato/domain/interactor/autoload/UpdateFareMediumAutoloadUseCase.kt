/*
 * Updates a fare-medium auto-load with the PostAutoload built in FareMediaAutoloadRequestValues,
 * through the manage repository. The request type is the same as for
 * SaveFareMediumAutoloadUseCase, so its fixed process and fulfillDigitalPasses flags apply here as
 * well.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ManageRepository
import javax.inject.Inject

class UpdateFareMediumAutoloadUseCase @Inject constructor(
    repository: ManageRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<FareMediaAutoloadRequestValues, Autoload>(errorHandler) {

    private val manageRepository = repository

    override suspend fun execute(requestValues: FareMediaAutoloadRequestValues): Response<Autoload>  =
        manageRepository.updateAutoload(requestValues.postAutoload)
}
