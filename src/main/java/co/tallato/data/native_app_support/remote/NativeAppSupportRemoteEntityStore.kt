/*
 * Declares one suspend call that sends an app-support email built from a mutable string map of
 * fields.
 */
package co.tallato.data.native_app_support.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response

interface NativeAppSupportRemoteEntityStore : RemoteEntityStore {
    suspend fun sendAppSupportEmailAsync(params: MutableMap<String, String>): Response<BMResponse>
}
