package co.tallato.data.product

import co.tallato.data.RepositoryImpl
import co.tallato.data.net.manager.NetworkManager
import co.tallato.data.product.local.ProductsLocalEntityStore
import co.tallato.data.product.remote.ProductsRemoteEntityStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.domain.repository.ProductRepository
import co.tallato.sdk.model.rest.response.ProductSearchResponse
import co.tallato.sdk.post_body.CreateOrder
import co.tallato.sdk.post_body.IdealResult
import co.tallato.sdk.post_body.MakePayment
import co.tallato.sdk.post_body.PostSearch
import rx.Observable

/**
 * Every method forwards to the remote store and returns its result unchanged; this class adds no
 * caching, retry or local write of its own.
 */
class  ProductRepositoryImpl (networkManager: NetworkManager,
                              remoteStore: ProductsRemoteEntityStore,
                              localStore: ProductsLocalEntityStore)
    :RepositoryImpl<ProductsRemoteEntityStore, ProductsLocalEntityStore>
    (networkManager, remoteStore, localStore), ProductRepository{
    /**
     * Applies a promo code to the price breakdown for an order
     *
     * @param applyPromoCode
     * @return
     */
    override fun applyPromoCode(applyPromoCode: ApplyPromoCode?): Observable<BMResponse> {
        // A null promo code is forwarded as is; this class does not reject it.
        return remoteStore.applyPromoCode(applyPromoCode)
    }

    /**
     * Creates an order
     *
     * @param createOrder
     * @param deepLinkJwtToken
     * @return
     */
    override fun createOrder(createOrder: CreateOrder, deepLinkJwtToken: String?): Observable<BMResponse> {
        // The deep-link token may be null and is passed through untouched, as in makePayment.
        return remoteStore.createOrder(createOrder, deepLinkJwtToken)
    }

    /**
     * Returns a list of the accepted payment methods
     *
     * @param organizationId
     * @return
     */
    override fun getAcceptedPaymentMethods(organizationId: String?): Observable<BMResponse>{
        // The id is passed by position to the store's organizationUuid parameter.
        return remoteStore.getAcceptedPaymentMethods(organizationId)
    }

    /**
     * Gets a PayPal token for the payment
     *
     * @return
     */
    override fun getPayPalToken(): Observable<BMResponse>{
        return remoteStore.getPayPalToken()
    }

    /**
     * Makes the payment for the given order
     *
     * @param orderUUID
     * @param makePayment
     * @param deepLinkJwtToken
     * @return
     */
    override fun makePayment(orderUUID: String, makePayment: MakePayment, deepLinkJwtToken: String?): Observable<BMResponse>{
        return remoteStore.makePayment(orderUUID, makePayment,deepLinkJwtToken)
    }

    /**
     * Purchases products
     *
     * @param createOrder
     * @param queryParameters
     * @return
     */
    override fun purchaseProducts(createOrder: CreateOrder, queryParameters: Map<String, String>): Observable<BMResponse>{
        // Query parameters go to the remote store unchanged; an empty map is allowed.
        return remoteStore.purchaseProducts(createOrder, queryParameters)
    }

    /**
     * Search products
     *
     * @param postSearch
     * @param childOrganizationUUid
     * @return
     */
    override suspend fun searchProducts(postSearch: PostSearch?, childOrganizationUUid: String?): Response<ProductSearchResponse>{
        // This is the only suspending call here, and it returns a Response rather than an
        // Observable, so it must be called from a coroutine.
        return remoteStore.searchProducts(postSearch, childOrganizationUUid)
    }


    /**
     * Updates the ideal result
     *
     * @param idealResult
     * @return
     */
    override fun updateIdealResult(idealResult: IdealResult): Observable<BMResponse>{
        return remoteStore.updateIdealResult(idealResult)
    }
}
