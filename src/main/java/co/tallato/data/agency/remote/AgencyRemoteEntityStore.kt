/*
 * Declares the remote contract for agency data: one suspending call that yields the agency list
 * wrapped in Response.
 */
package co.tallato.data.agency.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.interactor.agency.AgencyListResponse
import co.tallato.domain.model.common.Response

interface AgencyRemoteEntityStore : RemoteEntityStore {

    suspend fun getAgencyFilters(): Response<AgencyListResponse>

}
