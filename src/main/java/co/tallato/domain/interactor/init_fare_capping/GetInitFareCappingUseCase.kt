package co.tallato.domain.interactor.init_fare_capping

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import co.tallato.domain.repository.ManageRepository

/**
 * The fare caps running on one fare medium, keyed by its fare medium id.
 */
class GetInitFareCappingUseCase(
        private val manageRepository: ManageRepository,
        errorHandler: ErrorHandler
) : UseCaseV2<String, InitFareCappingData>(errorHandler) {

    override suspend fun execute(requestValues: String): Response<InitFareCappingData> {
        return manageRepository.getInitFareCappings(requestValues)
    }
}
