/*
 * Order history repository that passes receipt requests straight to its remote store. Paging and
 * sort arguments go through unchanged, and the store's Deferred is returned without being awaited.
 */
package co.tallato.data.purchase_history

import co.tallato.data.RepositoryImpl
import co.tallato.data.net.manager.NetworkManager
import co.tallato.data.purchase_history.local.OrderHistoryLocalEntityStore
import co.tallato.data.purchase_history.remote.OrderHistoryRemoteEntityStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.repository.OrderHistoryRepository
import kotlinx.coroutines.Deferred

class OrderHistoryRepositoryImpl(networkManager: NetworkManager, remoteEntityStore: OrderHistoryRemoteEntityStore,
localEntityStore: OrderHistoryLocalEntityStore)
    :RepositoryImpl<OrderHistoryRemoteEntityStore, OrderHistoryLocalEntityStore>
    (networkManager, remoteEntityStore, localEntityStore), OrderHistoryRepository{

    /**
     * The local store is not consulted. The caller must await the returned Deferred to get the
     * BMResponse.
     */
    override fun getReceiptsAsync(perPage: Int, pageNo: Int, sortBy: String, order: String): Deferred<BMResponse> {
        return remoteStore.getReceiptsAsync(perPage, pageNo, sortBy, order)
    }
}
