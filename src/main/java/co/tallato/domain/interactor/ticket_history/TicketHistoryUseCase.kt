package co.tallato.domain.interactor.ticket_history

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

/**
 * One page of the user's passes of a status; a null token asks for the first page.
 */
class TicketHistoryUseCase(
    private val repository: PassRepository,
    handler: ErrorHandler
) : UseCaseV2<TicketHistoryUseCase.RequestValues, Data>(handler) {

    data class RequestValues(val perPage: Int, val status: String, val next: String?)

    override suspend fun execute(requestValues: RequestValues): Response<Data> =
        repository.getTicketHistory(requestValues.perPage, requestValues.status, requestValues.next)
}
