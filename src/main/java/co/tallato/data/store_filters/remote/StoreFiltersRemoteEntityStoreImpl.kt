package co.tallato.data.store_filters.remote

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.SearchResponseData
import co.tallato.sdk.post_body.PostSearch

class StoreFiltersRemoteEntityStoreImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), StoreFiltersRemoteEntityStore {

    override suspend fun getStoreFilters(postSearch: PostSearch, childOrganizationUUid: String): Response<SearchResponseData> =
        coroutineOvertureApi.getStoreFilters(postSearch, childOrganizationUUid)

    override suspend fun getFilterNameDetails(action: String, deeplinkFilterName: String): Response<DeepLinkResults?> =
        coroutineOvertureApi.getFilterNameDetails(action, deeplinkFilterName)
}
