/*
 * Creates a wallet through the repository's deferred call and copies the answer's error, date and
 * data into a new Response.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PaymentsRepository
import co.tallato.sdk.model.payment_methods.Wallet
import javax.inject.Inject

/** Creates a stored-value wallet. */
class CreateWalletUseCase @Inject constructor(
    private val repository: PaymentsRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<CreateWalletUseCaseValue, Data>(errorHandler) {

    override suspend fun execute(requestValues: CreateWalletUseCaseValue): Response<Data> {
        // If createWalletAsync returns null, or the awaited result is null, every field of the
        // returned Response is null and no exception is thrown.
        val response = repository.createWalletAsync(requestValues.wallet)?.await()
        return Response(response?.error, response?.date, response?.data)
    }
}

data class CreateWalletUseCaseValue(val wallet: Wallet)
