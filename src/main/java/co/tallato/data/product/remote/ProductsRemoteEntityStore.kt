/*
 * Declares the remote calls for buying products: promo codes, orders, payment methods, PayPal
 * token, payment, purchase, product search and ideal result updates. ProductRepositoryImpl
 * forwards its calls here unchanged. All methods except searchProducts return an rx Observable of
 * BMResponse.
 */
package co.tallato.data.product.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.sdk.model.rest.response.ProductSearchResponse
import co.tallato.sdk.post_body.CreateOrder
import co.tallato.sdk.post_body.IdealResult
import co.tallato.sdk.post_body.MakePayment
import co.tallato.sdk.post_body.PostSearch
import rx.Observable

interface ProductsRemoteEntityStore: RemoteEntityStore {
    fun applyPromoCode(applyPromoCode: ApplyPromoCode?): Observable<BMResponse>

    fun createOrder(createOrder: CreateOrder, deepLinkJwtToken: String?): Observable<BMResponse>

    fun getAcceptedPaymentMethods(organizationUuid: String?): Observable<BMResponse>

    fun getPayPalToken(): Observable<BMResponse>

    fun makePayment(orderUUID: String, makePayment: MakePayment, deepLinkJwtToken: String?): Observable<BMResponse>

    fun purchaseProducts(createOrder: CreateOrder, queryParameters: Map<String, String>): Observable<BMResponse>

    /**
     * This is a suspend function and returns a Response of ProductSearchResponse directly, so
     * callers must run it inside a coroutine rather than subscribe to it.
     */
    suspend fun searchProducts(postSearch: PostSearch?, childOrganizationUUid: String?): Response<ProductSearchResponse>

    fun updateIdealResult(idealResult: IdealResult): Observable<BMResponse>
}
