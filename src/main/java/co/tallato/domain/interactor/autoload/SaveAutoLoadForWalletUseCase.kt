/*
 * Creates an auto-load for a wallet by passing the request's createWalletAutoload body to the
 * payments repository. UpdateAutoLoadForWalletUseCase reads a field of the same name from its own
 * request type, and both return an Autoload in a Response.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject

class SaveAutoLoadForWalletUseCase @Inject constructor(
    repository: PaymentsRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<SetAutoLoadForWalletUseCaseValue, Autoload>(errorHandler) {

    private val paymentsRepository = repository

    override suspend fun execute(requestValues: SetAutoLoadForWalletUseCaseValue): Response<Autoload> {
        return paymentsRepository.setAutoloadForWallet(requestValues.createWalletAutoload)
    }
}
