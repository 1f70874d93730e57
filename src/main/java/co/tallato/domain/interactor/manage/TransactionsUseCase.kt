/*
 * Fetches one page of transactions for a fare medium through the manage repository, handing the
 * ErrorHandler to UseCaseV2.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.TransactionsResponse
import co.tallato.domain.repository.ManageRepository

class TransactionsUseCase(
    private val repository: ManageRepository,
    handler: ErrorHandler
) : UseCaseV2<TransactionRequestValues?, TransactionsResponse>(handler) {

    override suspend fun execute(requestValues: TransactionRequestValues?): Response<TransactionsResponse> {
        // After the !! the request is smart-cast to non-null, so pageIndex needs no second check,
        // and a null request throws NullPointerException.
        return repository.getTransactionsAsync(requestValues!!.fareMediaId, requestValues.pageIndex)
    }
}
