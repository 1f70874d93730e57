/*
 * Routes app support email requests straight to the remote store and returns its Response
 * unchanged. The local store is kept by the base class but is not used.
 */
package co.tallato.data.native_app_support

import co.tallato.data.RepositoryImpl
import co.tallato.data.native_app_support.local.NativeAppSupportLocalEntityStore
import co.tallato.data.native_app_support.remote.NativeAppSupportRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.NativeAppSupportRepository

/**
 * The constructor's cloudStore argument becomes the base class's remoteStore used below.
 */
class NativeAppSupportRepositoryImpl(networkManager: NetworkManager, cloudStore: NativeAppSupportRemoteEntityStore, localStore: NativeAppSupportLocalEntityStore) : RepositoryImpl<NativeAppSupportRemoteEntityStore, NativeAppSupportLocalEntityStore>(networkManager, cloudStore, localStore), NativeAppSupportRepository {
    /**
     * params is forwarded by reference and is not read or altered here.
     */
    override suspend fun sendAppSupportEmailAsync(params: MutableMap<String, String>): Response<BMResponse> {
        return remoteStore.sendAppSupportEmailAsync(params)
    }
}
