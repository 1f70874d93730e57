/*
 * Declares the device-side fare-medium store. It has cached reads and saves exposed as
 * Observables, plus the same server-style calls as the remote store, so a repository can use
 * either side through one shape.
 */
package co.tallato.data.fare_medium.local

import co.tallato.data.data_store.local.LocalEntityStore
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.sdk.post_body.PostPassActivation
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import rx.Observable

interface FareMediumLocalEntityStore : LocalEntityStore {

    /**
     * Defaults to an empty map, so callers may omit the query; the remote store's version has no
     * default.
     */
    fun getFareMediums(queryParameters: Map<String, String> = emptyMap()): Observable<List<FareMedium>>

    fun saveFareMediums(newFareMediumList: List<FareMedium>): Observable<List<FareMedium>>

    fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents>

    fun saveFareMediumContents(fareMediumUuid: String, fareMediumContents: FareMediumContents): Observable<FareMediumContents>

    suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any>

    suspend fun getAutoLoadConfig(): Response<LoadConfig>

    fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody>

    /**
     * Both Deferred methods allow a null BMResponse, and transferVirtualCardAsync may return no
     * Deferred at all. The remote store's results are non-null.
     */
    fun getAllVirtualCardsAsync(): Deferred<BMResponse?>

    fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse?>?

    suspend fun removeFareMedium(fareMediumUuid: String): Response<Any>

    suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData?): Response<Unit>

    suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData?): Response<Unit>

    /**
     * Only the local side declares a bulk delete.
     */
    fun deleteAll()
}
