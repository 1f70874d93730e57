/*
 * Looks up retailers for an order either by address or by coordinates, chosen by whether the
 * address is null, and copies the answer's error, date and data into a new Response.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.incomm.IncommStoreListResponse
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject

/** Stores near an address, or near a position when [GetIncommRetailersUseCaseValue.address] is null. */
class GetIncommRetailersUseCase @Inject constructor(
    private val repository: PaymentsRepository,
    errorHandler: ErrorHandler
) : UseCaseV2<GetIncommRetailersUseCaseValue, IncommStoreListResponse>(errorHandler) {

    override suspend fun execute(requestValues: GetIncommRetailersUseCaseValue): Response<IncommStoreListResponse> {
        val response = with(requestValues) {
            // A non-null address wins even when coordinates are set; e.g. address "Main St" with
            // radius 5.0 ignores latitude and longitude. An empty string still counts as an
            // address.
            if (address != null) repository.getIncommRetailerWithAddress(address, radius, orderUuid)
            else repository.getIncommRetailerWithLocation(latitude, longitude, radius, orderUuid)
        }
        // A null answer from either lookup gives a Response whose fields are all null.
        return Response(response?.error, response?.date, response?.data)
    }
}

/**
 * latitude and longitude are read only when address is null; radius and orderUuid go to both
 * lookups.
 */
class GetIncommRetailersUseCaseValue(
    val address: String?,
    val latitude: Double,
    val longitude: Double,
    val radius: Double,
    val orderUuid: String
)
