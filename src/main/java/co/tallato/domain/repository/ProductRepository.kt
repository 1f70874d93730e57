/*
 * Declares the order and payment flow: creating orders, purchasing, paying, recording iDEAL
 * results, promo codes and PayPal tokens. Each of these returns an rx Observable of BMResponse.
 * Only searchProducts suspends, returning a Response of search results.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.sdk.model.rest.response.ProductSearchResponse
import co.tallato.sdk.post_body.CreateOrder
import co.tallato.sdk.post_body.IdealResult
import co.tallato.sdk.post_body.MakePayment
import co.tallato.sdk.post_body.PostSearch
import rx.Observable

interface ProductRepository : Repository {
    fun purchaseProducts(createOrder: CreateOrder, queryParameters: Map<String, String>): Observable<BMResponse>

    /**
     * Returns an Observable, unlike the suspending getAcceptedPaymentMethods in
     * PaymentsRepository.
     */
    fun getAcceptedPaymentMethods(organizationId: String?): Observable<BMResponse>

    /**
     * deepLinkJwtToken is nullable, as in createOrder, so both calls also accept null.
     */
    fun makePayment(orderUUID: String, makePayment: MakePayment, deepLinkJwtToken: String?): Observable<BMResponse>

    fun updateIdealResult(idealResult: IdealResult): Observable<BMResponse>

    fun applyPromoCode(applyPromoCode: ApplyPromoCode?): Observable<BMResponse>

    fun createOrder(createOrder: CreateOrder, deepLinkJwtToken: String?): Observable<BMResponse>

    fun getPayPalToken(): Observable<BMResponse>

    suspend fun searchProducts(postSearch: PostSearch?, childOrganizationUUid: String?): Response<ProductSearchResponse>
}
