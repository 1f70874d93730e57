/*
 * Answers agency list requests for the domain layer by passing them straight to the remote store
 * inherited from RepositoryImpl. The local store is handed to the base class but is not read here.
 */
package co.tallato.data.agency

import co.tallato.data.RepositoryImpl
import co.tallato.data.agency.local.AgencyLocalEntityStore
import co.tallato.data.agency.remote.AgencyRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.interactor.agency.AgencyListResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AgencyRepository

class AgencyRepositoryImpl(
    networkManager: NetworkManager,
    remoteStore: AgencyRemoteEntityStore,
    localStore: AgencyLocalEntityStore
) : RepositoryImpl<AgencyRemoteEntityStore, AgencyLocalEntityStore>(
    networkManager,
    remoteStore,
    localStore
), AgencyRepository {

    /**
     * Returns the remote store's getAgencyFilters result unchanged, with no caching or mapping.
     */
    override suspend fun getAgencyList(): Response<AgencyListResponse> {
        return remoteStore.getAgencyFilters()
    }
}
