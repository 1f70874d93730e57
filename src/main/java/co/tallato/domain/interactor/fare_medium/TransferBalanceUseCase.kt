/*
 * Sends the transfer body to the repository and returns its Response unchanged; invoke then treats
 * any non-empty error list as Failure.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** Moves stored value from one of the user's fare cards to another. */
class TransferBalanceUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<TransferBalanceRequestData, Unit>(errorHandler) {

    /**
     * The Unit data type means a success carries no payload.
     */
    override suspend fun execute(requestValues: TransferBalanceRequestData): Response<Unit> =
        repository.transferBalance(requestValues)
}
