/*
 * Remote store for order history that fetches pages of receipts through the coroutine API it
 * inherits from OvertureRestApiStore.
 */
package co.tallato.data.purchase_history.remote

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.common.BMResponse
import kotlinx.coroutines.Deferred

class OrderHistoryRemoteEntityStoreImpl( application: Application,
                                         overtureRestApi: OvertureRestApi,
                                         coroutineOvertureApi: CoroutineOvertureApi)
    : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi),
    OrderHistoryRemoteEntityStore{

    /**
     * The paging and sort arguments are forwarded unchanged and the API's Deferred is returned as
     * is, so the result or any failure is only seen by awaiting it.
     */
    override fun getReceiptsAsync(perPage: Int, pageNo: Int, sortBy: String, order: String): Deferred<BMResponse>{
        return coroutineOvertureApi.getReceiptsAsync(perPage, pageNo, sortBy, order)
    }
}
