/*
 * Implements the remote agency store on top of AccountRestApiStore, which receives every API
 * client and the Application. The agency list itself comes only from the coroutine account API.
 */
package co.tallato.data.agency.remote

import android.app.Application
import co.tallato.data.net.AccountRestApi
import co.tallato.data.net.CoroutineAccountApi
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.AccountRestApiStore
import co.tallato.domain.interactor.agency.AgencyListResponse
import co.tallato.domain.model.common.Response

class AgencyRemoteEntityStoreImpl(
    accountRestApi: AccountRestApi,
    overtureRestApi: OvertureRestApi,
    application: Application,
    coroutineAccountApi: CoroutineAccountApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : AccountRestApiStore(
    application,
    accountRestApi,
    overtureRestApi,
    coroutineAccountApi,
    coroutineOvertureApi
), AgencyRemoteEntityStore {

    /**
     * Suspends until getAgencyList on coroutineAccountApi returns, and hands back its Response as
     * is. coroutineAccountApi here is the member inherited from AccountRestApiStore, not the
     * constructor parameter.
     */
    override suspend fun getAgencyFilters(): Response<AgencyListResponse> {
        return coroutineAccountApi.getAgencyList()
    }
}
