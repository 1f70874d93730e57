/*
 * Paging and sort parameters for one order-history request.
 */
package co.tallato.domain.interactor.purchase_history

data class OrderHistoryUseCaseValue(val perPage: Int, val pageNo: Int, val sortBy: String, val order: String)
