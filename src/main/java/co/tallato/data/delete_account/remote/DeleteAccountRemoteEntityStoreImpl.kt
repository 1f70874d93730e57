/*
 * Fulfils the remote delete-account contract by extending AccountRestApiStore. All five
 * constructor dependencies are passed to it by name. Each method forwards to the
 * coroutineAccountApi inherited from that base and returns its Response as is. The other APIs and
 * the application are only handed to the base class.
 */
package co.tallato.data.delete_account.remote

import android.app.Application
import co.tallato.data.net.AccountRestApi
import co.tallato.data.net.CoroutineAccountApi
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.AccountRestApiStore
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.delete_account.OrganizationListResponse

internal class DeleteAccountRemoteEntityStoreImpl(
        accountRestApi: AccountRestApi,
        overtureRestApi: OvertureRestApi,
        application: Application,
        coroutineAccountApi: CoroutineAccountApi,
        coroutineOvertureApi: CoroutineOvertureApi
) :
    AccountRestApiStore(
            application = application,
            accountRestApi = accountRestApi,
            overtureRestApi = overtureRestApi,
            coroutineAccountApi = coroutineAccountApi,
            coroutineOvertureApi = coroutineOvertureApi
    ),
    DeleteAccountRemoteEntityStore {
    override suspend fun deleteAccount(
    ): Response<Any> {
        // There is no try/catch, so any exception thrown by the call propagates to the caller.
        return coroutineAccountApi.deleteAccount()
    }

    override suspend fun getOrganizationList(
    ): Response<OrganizationListResponse> {
        return coroutineAccountApi.getOrganizationList()
    }
}
