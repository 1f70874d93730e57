/*
 * Loads one page of receipts from the order-history repository with paging and sort options, then
 * copies the answer's error, date and data into a new Response.
 */
package co.tallato.domain.interactor.purchase_history

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.OrderHistoryRepository

/**
 * One page of the user's orders.
 */
class OrderHistoryUseCase(
    private val orderHistoryRepository: OrderHistoryRepository,
    errorHandler: BmErrorHandler
) : UseCaseV2<OrderHistoryUseCaseValue, Data>(errorHandler) {

    override suspend fun execute(requestValues: OrderHistoryUseCaseValue): Response<Data> {
        val response = with(requestValues) {
            // The arguments go in the order perPage, pageNo, sortBy, order, and await suspends
            // until the Deferred completes.
            orderHistoryRepository.getReceiptsAsync(perPage, pageNo, sortBy, order).await()
        }
        // Unlike the payment use cases, the awaited answer is dereferenced directly, without null
        // checks.
        return Response(response.error, response.date, response.data)
    }
}
