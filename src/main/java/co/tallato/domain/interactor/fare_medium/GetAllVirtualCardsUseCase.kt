/*
 * Fetches the virtual-card list through the repository and keeps only the fare media list as data,
 * beside the reply's errors and date.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** The user's virtual cards on every device. */
class GetAllVirtualCardsUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<Unit, List<FareMedium>>(errorHandler) {

    override suspend fun execute(requestValues: Unit): Response<List<FareMedium>> {
        val response = repository.getAllVirtualCardsAsync().await()
        // A null reply or null data gives null here, which invoke reports as Success with null.
        return Response(response?.error, response?.date, response?.data?.fareMedia)
    }
}
