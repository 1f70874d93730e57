package co.tallato.use_tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import co.tallato.domain.interactor.resend_receipt.ResendReceiptUseCase
import co.tallato.domain.interactor.ticket_history.TicketHistoryUseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result

class TicketHistoryViewModel(
    private val orderHistoryUseCase: TicketHistoryUseCase,
    private val resendReceiptUseCase: ResendReceiptUseCase
) : ViewModel() {

    /**
     * One page of passes of [status]; [next] is the token of the page after the last one loaded,
     * or null for the first page.
     */
    fun getTicketHistory(perPage: Int, status: String, next: String?): LiveData<Result<Data>>? =
        orderHistoryUseCase.getLiveData(TicketHistoryUseCase.RequestValues(perPage, status, next))

    fun resendReceipt(orderUuid: String): LiveData<Result<Data>>? = resendReceiptUseCase.getLiveData(orderUuid)
}
