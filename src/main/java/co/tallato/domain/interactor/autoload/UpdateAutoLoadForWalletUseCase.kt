/*
 * Updates an existing wallet auto-load by sending the request's createWalletAutoload body to the
 * payments repository's update call. It pairs with SaveAutoLoadForWalletUseCase, and the
 * repository's Response comes back unchanged.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject

class UpdateAutoLoadForWalletUseCase @Inject constructor(
    repository: PaymentsRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<UpdateAutoLoadForWalletUseCaseValue, Autoload>(errorHandler) {

    private val paymentsRepository = repository

    override suspend fun execute(requestValues: UpdateAutoLoadForWalletUseCaseValue): Response<Autoload>  =
        paymentsRepository.updateAutoloadForWallet(requestValues.createWalletAutoload)

}
