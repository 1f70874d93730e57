/*
 * Gets store filters through the repository via the inherited invoke, and separately resolves a
 * filter name with the same error handling written out by hand.
 */
package co.tallato.domain.interactor.newStoreFilters

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.SearchResponseData
import co.tallato.domain.repository.StoreFiltersRepository
import co.tallato.sdk.post_body.PostSearch
import kotlinx.coroutines.CancellationException

/**
 * The store's filter levels for the filters applied so far, and what a named filter stands for.
 */
class StoreFilterUseCase(
    private val storeFiltersRepository: StoreFiltersRepository,
    private val errorHandler: BmErrorHandler
) : UseCaseV2<StoreFilterUseCase.Values, SearchResponseData>(errorHandler) {

    data class Values(val postSearch: PostSearch, val childOrganizationUuid: String?)

    override suspend fun execute(requestValues: Values): Response<SearchResponseData> =
        storeFiltersRepository.getStoreFilters(requestValues.postSearch, requestValues.childOrganizationUuid ?: "")

    suspend fun getFilterNameDetails(filterName: String): Result<DeepLinkResults> = try {
        val response = storeFiltersRepository.getFilterNameDetails("store_filter", filterName)
        /**
         * A null reply counts as no errors and gives Success(null); the !! only runs when the
         * error list is non-empty, which needs a non-null reply.
         */
        if (response?.error.isNullOrEmpty()) Result.Success(response?.data) else Result.Failure(response!!.error!!)
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a Failure.
        throw e
    } catch (e: Exception) {
        Result.Failure(errorHandler.getErrors(e))
    }
}
