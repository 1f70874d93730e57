package co.tallato.domain.repository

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

/**
 * Calls here are either RxJava 1 Observables or suspend functions that return Response.
 */
interface FareMediumRepository : Repository {

	/**
	 * Method will be responsible for fetching the content (passes) of a fare medium
	 * @param fareMediumUuid: Fare medium ID
	 * @param loadFromLocalStore: True to load the content from the local store
	 */
	fun getFareMediumContents(fareMediumUuid: String,
							  loadFromLocalStore: Boolean): Observable<FareMediumContents>

	/**
	 * The source fare medium is passed separately from the request body. That body may be null.
	 */
	suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData?): Response<Unit>

	/**
	 * Method will be responsible for deep-linking passes to any fare-medium
	 * @param passUuid: Pass Id
	 * @param postPassActivation: POST body to activate pass
	 */
	fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody>

	/**
	 * When loadFromLocalStore is true, data comes from the local store. The query parameters shape
	 * the request.
	 */
	fun getFareMediums(loadFromLocalStore: Boolean, queryParameters: Map<String, String>): Observable<List<FareMedium>>

	suspend fun removeFareMedium(fareMediumUuid: String): Response<Any>

	suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any>

	/**
	 * Both Deferred calls must be awaited. The BMResponse inside is never null.
	 */
	fun getAllVirtualCardsAsync(): Deferred<BMResponse>

	fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse>

	/**
	 * The Response is never null; its LoadConfig body may be, so callers must check it.
	 */
	suspend fun getAutoLoadConfig(): Response<LoadConfig>

	suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData?): Response<Unit>

}
