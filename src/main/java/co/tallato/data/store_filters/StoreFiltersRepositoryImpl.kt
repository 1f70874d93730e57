package co.tallato.data.store_filters

import co.tallato.data.RepositoryImpl
import co.tallato.data.data_store.local.LocalEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.data.store_filters.remote.StoreFiltersRemoteEntityStore
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.SearchResponseData
import co.tallato.domain.repository.StoreFiltersRepository
import co.tallato.sdk.post_body.PostSearch

/**
 * Filters always come from the server; nothing is kept on the device.
 */
class StoreFiltersRepositoryImpl(networkManager: NetworkManager, remoteStore: StoreFiltersRemoteEntityStore)
    : RepositoryImpl<StoreFiltersRemoteEntityStore, LocalEntityStore?>(networkManager, remoteStore, null),
    StoreFiltersRepository {

    override suspend fun getStoreFilters(postSearch: PostSearch, childOrganizationUUid: String): Response<SearchResponseData> =
        remoteStore.getStoreFilters(postSearch, childOrganizationUUid)

    override suspend fun getFilterNameDetails(action: String, deeplinkFilterName: String): Response<DeepLinkResults?>? =
        remoteStore.getFilterNameDetails(action, deeplinkFilterName)
}
