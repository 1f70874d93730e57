/*
 * Adapts the suspend coroutine API to the store's three call styles. Observables are built with
 * fromCallable and runBlocking, Deferred values are started in GlobalScope, and suspend methods
 * pass the Response through. Only the observe helper inspects the envelope; the other calls return
 * it unchecked.
 */
package co.tallato.data.fare_medium.remote

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.error.TallatoException
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.sdk.post_body.PostPassActivation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import rx.Observable

/**
 * The Rx calls run the coroutine API on the subscribing thread; an error envelope becomes a
 * TallatoException carrying the server's first error.
 */
class FareMediumRemoteEntityStoreImpl(application: Application, overtureRestApi: OvertureRestApi, coroutineOvertureApi: CoroutineOvertureApi) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), FareMediumRemoteEntityStore {

    /**
     * fromCallable runs the callable once per subscription, so each subscriber triggers its own
     * request. runBlocking holds the subscribing thread until the call returns.
     */
    private fun <T> observe(call: suspend () -> Response<T>): Observable<T> = Observable.fromCallable {
        val response = runBlocking { call() }
        // Only the first error becomes the exception, and only when the error list is present and
        // non-empty. An empty list falls through and emits data.
        response.error?.firstOrNull()?.let { throw TallatoException(it.error_code, it.message) }
        response.data
    }

    override fun getFareMediums(queryParameters: Map<String, String>): Observable<List<FareMedium>> =
            observe { coroutineOvertureApi.getFareMediums(queryParameters) }

    override fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents> =
            observe { coroutineOvertureApi.getFareMediumContents(fareMediumUuid) }

    /**
     * Skips observe, so no envelope check is made on the raw ResponseBody. A non-success HTTP
     * status still surfaces as the exception thrown by the suspend call, which fromCallable passes
     * to onError.
     */
    override fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody> =
            Observable.fromCallable { runBlocking { coroutineOvertureApi.deepLinkPassActivation(passUuid, postPassActivation) } }

    /**
     * Starts immediately, before anyone awaits, and is not cancelled with a caller's scope.
     */
    override fun getAllVirtualCardsAsync(): Deferred<BMResponse> = GlobalScope.async { coroutineOvertureApi.getAllVirtualCards() }

    override fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse> =
            GlobalScope.async { coroutineOvertureApi.transferVirtualCard(fareMediumId) }

    override suspend fun getAutoLoadConfig(): Response<LoadConfig> = coroutineOvertureApi.getFareMediumAutoLoadConfig()

    override suspend fun removeFareMedium(fareMediumUuid: String): Response<Any> = coroutineOvertureApi.removeFareMedium(fareMediumUuid)

    override suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData?): Response<Unit> =
            coroutineOvertureApi.transferBalance(transferBalanceRequestData)

    override suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData?): Response<Unit> =
            coroutineOvertureApi.transferPass(fromFareMediumId, transferPassRequestData)

    /**
     * Wraps the new state in a one-entry body; for example, newState 2 sends {"state":2}.
     */
    override suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any> =
            coroutineOvertureApi.updateFareMediumState(fareMediumUuid, mapOf("state" to newState))
}
