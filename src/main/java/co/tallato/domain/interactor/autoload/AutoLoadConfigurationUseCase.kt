/*
 * Fetches the auto-load configuration for a wallet and fare medium through the payments
 * repository, as a suspending UseCaseV2. The Rx-based GetWalletLoadMoneyConfigUseCase reads the
 * same request type, so both use one pair of ids.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject

class AutoLoadConfigurationUseCase @Inject constructor(
    repository: PaymentsRepository, errorHandler: ErrorHandler
) : UseCaseV2<GetWalletLoadMoneyConfigUseCaseValues, LoadConfig>(errorHandler) {

    private val paymentsRepository = repository

    override suspend fun execute(requestValues: GetWalletLoadMoneyConfigUseCaseValues): Response<LoadConfig> {
        // Both ids may be null, since the request type defaults them to null, and they are passed
        // on unchecked.
        return paymentsRepository.getAutoLoadConfiguration(
            requestValues.walletUUID,
            requestValues.fareMediumUUID
        )
    }
}
