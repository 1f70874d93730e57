/*
 * Asks the repository to move the virtual card named by the given string and copies the reply's
 * errors, date and data into a new Response.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** Moves a virtual card from the device that holds it to this device. */
class TransferVirtualCardUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<String, Data>(errorHandler) {

    override suspend fun execute(requestValues: String): Response<Data> {
        val response = repository.transferVirtualCardAsync(requestValues).await()
        // A null reply yields null fields, which invoke reports as Success with null.
        return Response(response?.error, response?.date, response?.data)
    }
}
