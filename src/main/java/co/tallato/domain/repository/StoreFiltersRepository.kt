/*
 * Fetches store search filters for a child organization and resolves a deep-link filter name; only
 * the second may return a null Response or body.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.Response
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.SearchResponseData
import co.tallato.sdk.post_body.PostSearch

interface StoreFiltersRepository : Repository {

	suspend fun getStoreFilters(postSearch: PostSearch, childOrganizationUUid: String)
		: Response<SearchResponseData>

	suspend fun getFilterNameDetails(action: String, deeplinkFilterName: String)
		: Response<DeepLinkResults?>?
}
