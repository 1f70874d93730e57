/*
 * Remote store for orders, payments and product search on the platform server. Each Rx call passes
 * through errorHandlingTransformer, so a failed request or a reply that carries errors ends the
 * stream with a TallatoException. The one coroutine call, searchProducts, returns the API's
 * Response without that handling.
 */
package co.tallato.data.product.remote

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.sdk.model.rest.response.ProductSearchResponse
import co.tallato.sdk.post_body.CreateOrder
import co.tallato.sdk.post_body.IdealResult
import co.tallato.sdk.post_body.MakePayment
import co.tallato.sdk.post_body.PostSearch
import rx.Observable

class ProductsRemoteEntityStoreImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), ProductsRemoteEntityStore {

    /**
     * A null promo body is passed on to the API as is.
     */
    override fun applyPromoCode(applyPromoCode: ApplyPromoCode?): Observable<BMResponse> =
        overtureRestApi.applyPromoCode(applyPromoCode).compose(errorHandlingTransformer)

    /**
     * A null deep-link token sends the request without the deeplink-jwt header.
     */
    override fun createOrder(createOrder: CreateOrder, deepLinkJwtToken: String?): Observable<BMResponse> =
        overtureRestApi.createOrder(createOrder, deepLinkJwtToken).compose(errorHandlingTransformer)

    override fun getAcceptedPaymentMethods(organizationUuid: String?): Observable<BMResponse> =
        overtureRestApi.getAcceptedPaymentMethods(organizationUuid).compose(errorHandlingTransformer)

    override fun getPayPalToken(): Observable<BMResponse> =
        overtureRestApi.getPayPalToken().compose(errorHandlingTransformer)

    /**
     * The order uuid fills the path, and the payment goes as the body with the same optional
     * deep-link header as createOrder.
     */
    override fun makePayment(orderUUID: String, makePayment: MakePayment, deepLinkJwtToken: String?): Observable<BMResponse> =
        overtureRestApi.makePayment(orderUUID, makePayment, deepLinkJwtToken).compose(errorHandlingTransformer)

    /**
     * Each queryParameters entry becomes a query parameter on the purchase request.
     */
    override fun purchaseProducts(createOrder: CreateOrder, queryParameters: Map<String, String>): Observable<BMResponse> =
        overtureRestApi.purchaseProducts(createOrder, queryParameters).compose(errorHandlingTransformer)

    /**
     * Errors here stay inside the returned Response for the caller to read.
     */
    override suspend fun searchProducts(postSearch: PostSearch?, childOrganizationUUid: String?): Response<ProductSearchResponse> =
        coroutineOvertureApi.searchProducts(postSearch, childOrganizationUUid)

    override fun updateIdealResult(idealResult: IdealResult): Observable<BMResponse> =
        overtureRestApi.updateIdealResult(idealResult).compose(errorHandlingTransformer)
}
