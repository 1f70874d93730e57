/*
 * Declares two argument-less suspending remote calls, account deletion and organization list
 * retrieval, each wrapped in a Response.
 */
package co.tallato.data.delete_account.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.delete_account.OrganizationListResponse

interface DeleteAccountRemoteEntityStore : RemoteEntityStore {
    suspend fun deleteAccount(): Response<Any>

    suspend fun getOrganizationList(): Response<OrganizationListResponse>
}
