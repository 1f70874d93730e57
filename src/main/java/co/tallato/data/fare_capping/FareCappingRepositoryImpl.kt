/*
 * Serves fare-capping data to the domain layer by passing each request straight to the remote
 * store, with no network check or local caching.
 */
package co.tallato.data.fare_capping

import co.tallato.data.RepositoryImpl
import co.tallato.data.fare_capping.local.FareCappingLocalEntityStore
import co.tallato.data.fare_capping.remote.FareCappingRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.interactor.fare_capping.FareCappingResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareCappingRepository

class FareCappingRepositoryImpl(
    networkManager: NetworkManager,
    remoteStore: FareCappingRemoteEntityStore,
    localStore: FareCappingLocalEntityStore
) : RepositoryImpl<FareCappingRemoteEntityStore, FareCappingLocalEntityStore>(networkManager, remoteStore, localStore),
    FareCappingRepository {

    /**
     * Suspends until the remote store returns, then hands back its Response unchanged, with no
     * fallback to the local store.
     */
    override suspend fun getFareCapping(): Response<FareCappingResponse> {
        return remoteStore.getFareCapping()
    }
}
