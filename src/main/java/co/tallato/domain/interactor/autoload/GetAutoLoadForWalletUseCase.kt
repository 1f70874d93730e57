/*
 * Reads the calendar auto-load attached to a wallet by sending the request's walletUuid to the
 * payments repository. It returns the repository's Response as a WalletCalendarAutoload with no
 * further mapping, and the ErrorHandler only goes to the UseCaseV2 base.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.WalletCalendarAutoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject

class GetAutoLoadForWalletUseCase @Inject constructor(
    repository: PaymentsRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<GetAutoLoadForWalletRequestValue, WalletCalendarAutoload>(errorHandler) {

    private val paymentsRepository = repository
    override suspend fun execute(requestValues: GetAutoLoadForWalletRequestValue): Response<WalletCalendarAutoload> =
        paymentsRepository.getAutoloadForWallet(requestValues.walletUuid)

}
