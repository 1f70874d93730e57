/*
 * Combines a remote store and a local store to supply fare mediums and their contents. The two
 * Observable reads use the network only when it is available and the caller did not ask for local
 * data. In that case the remote results are saved locally, and whatever the save emits is sent
 * downstream. Activation, transfers, state changes, virtual cards and auto-load config all go
 * straight to the remote store.
 */
package co.tallato.data.fare_medium

import co.tallato.data.RepositoryImpl
import co.tallato.data.fare_medium.local.FareMediumLocalEntityStore
import co.tallato.data.fare_medium.remote.FareMediumRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.repository.FareMediumRepository
import co.tallato.sdk.post_body.PostPassActivation

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import rx.Observable

import timber.log.Timber

class FareMediumRepositoryImpl(
    networkManager: NetworkManager,
    remoteStore: FareMediumRemoteEntityStore,
    localStore: FareMediumLocalEntityStore
) : RepositoryImpl<FareMediumRemoteEntityStore, FareMediumLocalEntityStore>(networkManager, remoteStore, localStore),
    FareMediumRepository {

    /**
     * Serves as a flatMap target, so each API list is replaced downstream by whatever the local
     * store emits after saving it.
     */
    private fun saveFareMediums(fareMediums: List<FareMedium>): Observable<List<FareMedium>> {
        return localStore.saveFareMediums(fareMediums)
    }

    override fun deepLinkPassActivation(
        passUuid: String,
        postPassActivation: PostPassActivation
    ): Observable<ResponseBody> {
        return remoteStore.deepLinkPassActivation(passUuid, postPassActivation)
    }

    override fun getAllVirtualCardsAsync(): Deferred<BMResponse> {
        return remoteStore.getAllVirtualCardsAsync()
    }

    override suspend fun getAutoLoadConfig(): Response<LoadConfig> {
        return remoteStore.getAutoLoadConfig()
    }

    override fun getFareMediumContents(
        fareMediumUuid: String,
        loadFromLocalStore: Boolean
    ): Observable<FareMediumContents> {
        // Both conditions must hold to reach the remote store. For example, with the network up
        // and loadFromLocalStore false, the contents are fetched and then saved. With no network,
        // or with the flag true, they are read from the local store.
        if (networkManager.isNetworkAvailable && !loadFromLocalStore) {
            // flatMap runs the save after each fetch, so subscribers receive the saved contents,
            // and an error from either step ends the stream.
            return remoteStore.getFareMediumContents(fareMediumUuid).flatMap {
                localStore.saveFareMediumContents(fareMediumUuid, it).doOnNext { contents ->
                    Timber.d("FareMediumContents after saving from API: %s", contents.toString())
                }
            }
        } else {
            // Besides logging, this logger sets fromLocal to true on every emitted contents
            // object, so it changes the data and not only the log.
            return localStore.getFareMediumContents(fareMediumUuid).doOnNext(LocalFareMediumContentsLogger)
        }
    }

    override fun getFareMediums(
        loadFromLocalStore: Boolean, queryParameters: Map<String, String>
    ): Observable<List<FareMedium>> {
        // Follows the same network-and-flag rule as getFareMediumContents. The API list size is
        // logged before saving, and the saved list is then emitted.
        return if (networkManager.isNetworkAvailable && !loadFromLocalStore) {
            remoteStore.getFareMediums(queryParameters).doOnNext(ApiFareMediumsLogger)
                .flatMap(::saveFareMediums)
        } else {
            // The local read does not receive queryParameters, so they affect only the remote
            // path.
            localStore.getFareMediums().doOnNext(LocalFareMediumsLogger)
        }
    }

    override suspend fun removeFareMedium(fareMediumUuid: String): Response<Any> {
        return remoteStore.removeFareMedium(fareMediumUuid)
    }

    override suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData?): Response<Unit> {
        return remoteStore.transferBalance(transferBalanceRequestData)
    }

    override suspend fun transferPass(
        fromFareMediumId: String,
        transferPassRequestData: TransferPassRequestData?
    ): Response<Unit> {
        return remoteStore.transferPass(fromFareMediumId, transferPassRequestData)
    }

    /**
     * Returns the remote Deferred without awaiting it, so the caller decides when to await the
     * result.
     */
    override fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse> {
        return remoteStore.transferVirtualCardAsync(fareMediumId)
    }

    override suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any> {
        return remoteStore.updateFareMediumState(fareMediumUuid, newState)
    }
}
