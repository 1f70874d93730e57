/*
 * Implements DeleteAccountRepository by forwarding both calls straight to the remote store held by
 * RepositoryImpl. The network manager and local store go only to the base class and are not used
 * in these methods. The remote Response is returned unchanged, with no caching or mapping.
 */
package co.tallato.data.delete_account

import co.tallato.data.RepositoryImpl
import co.tallato.data.delete_account.local.DeleteAccountLocalEntityStore
import co.tallato.data.delete_account.remote.DeleteAccountRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.delete_account.OrganizationListResponse
import co.tallato.domain.repository.DeleteAccountRepository

internal class DeleteAccountRepositoryImpl(
        networkManager: NetworkManager,
        remoteStore: DeleteAccountRemoteEntityStore,
        localStore: DeleteAccountLocalEntityStore
) :
    RepositoryImpl<DeleteAccountRemoteEntityStore, DeleteAccountLocalEntityStore>(
            networkManager,
            remoteStore, localStore
    ),
    DeleteAccountRepository {
    override suspend fun deleteAccount(): Response<Any> =
            remoteStore.deleteAccount()

    override suspend fun getOrganizationList(): Response<OrganizationListResponse> =
            remoteStore.getOrganizationList()
}
