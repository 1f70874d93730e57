/*
 * Saves a new fare-medium auto-load by sending the PostAutoload prepared in
 * FareMediaAutoloadRequestValues to the manage repository. UpdateFareMediumAutoloadUseCase takes
 * the same request type, and only the repository call differs between the two.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ManageRepository
import javax.inject.Inject

class SaveFareMediumAutoloadUseCase @Inject constructor(
    repository: ManageRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<FareMediaAutoloadRequestValues, Autoload>(errorHandler) {

    private val manageRepository = repository

    override suspend fun execute(requestValues: FareMediaAutoloadRequestValues): Response<Autoload> {
        return manageRepository.saveAutoload(requestValues.postAutoload)
    }
}
