/*
 * Removes the auto-load set on a wallet by passing the request's walletUuid to the payments
 * repository. The repository's Response is returned unchanged, and the ErrorHandler is only handed
 * up to the UseCaseV2 base.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject

class DeleteAutoLoadForWalletUseCase @Inject constructor(
    repository: PaymentsRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<DeleteAutoLoadForWalletUseCaseValue, DeleteAutoload>(errorHandler) {

    private val paymentsRepository = repository

    override suspend fun execute(requestValues: DeleteAutoLoadForWalletUseCaseValue): Response<DeleteAutoload> {
        return paymentsRepository.deleteAutoloadForWallet(requestValues.walletUuid)
    }
}
