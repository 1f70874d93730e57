/*
 * Asks the pass repository to resend a receipt for the identifier given as the plain String
 * request value and returns the repository's Response untouched. No mapping or error check happens
 * here.
 */
package co.tallato.domain.interactor.resend_receipt

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

/**
 * E-mails the receipt of an order to the user again.
 */
class ResendReceiptUseCase(
    private val repository: PassRepository,
    handler: ErrorHandler
) : UseCaseV2<String, Data>(handler) {

    override suspend fun execute(requestValues: String): Response<Data> = repository.resendReceipt(requestValues)
}
