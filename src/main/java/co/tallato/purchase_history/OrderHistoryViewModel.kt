/*
 * Passes a page request, made up of page size, page number, sort field and direction, to the order
 * history use case. It returns the LiveData that the use case provides and keeps no state of its
 * own.
 */
package co.tallato.purchase_history

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCase
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCaseValue
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result

class OrderHistoryViewModel(private val orderHistoryUseCase: OrderHistoryUseCase) :
    ViewModel() {

    fun getOrders(
        perPage: Int,
        pageNo: Int,
        sortBy: String,
        order: String
    ): LiveData<Result<Data>> {
        return orderHistoryUseCase.getLiveData(
            OrderHistoryUseCaseValue(
                perPage,
                pageNo,
                sortBy,
                order
            )
        )
    }

}
