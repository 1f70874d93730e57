/*
 * Sends the app support email through the coroutine Overture API and does no processing of the
 * request or the reply.
 */
package co.tallato.data.native_app_support.remote

import android.app.Application

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response

/**
 * The api argument is handed to OvertureRestApiStore and read back below as coroutineOvertureApi.
 */
class NativeAppSupportRemoteEntityStoreImpl(application: Application, overtureRestApi: OvertureRestApi, api: CoroutineOvertureApi) : OvertureRestApiStore(application, overtureRestApi, api), NativeAppSupportRemoteEntityStore {
    override suspend fun sendAppSupportEmailAsync(params: MutableMap<String, String>): Response<BMResponse> {
        return coroutineOvertureApi.sendAppSupportEmailAsync(params)
    }
}
