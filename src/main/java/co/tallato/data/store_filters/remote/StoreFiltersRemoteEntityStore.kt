package co.tallato.data.store_filters.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.SearchResponseData
import co.tallato.sdk.post_body.PostSearch

interface StoreFiltersRemoteEntityStore : RemoteEntityStore {
    suspend fun getStoreFilters(postSearch: PostSearch, childOrganizationUUid: String): Response<SearchResponseData>

    suspend fun getFilterNameDetails(action: String, deeplinkFilterName: String): Response<DeepLinkResults?>
}
