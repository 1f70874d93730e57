/*
 * Retrofit declarations of the platform server's Rx calls for payments, store orders, product
 * filters and passes; Retrofit builds each HTTP request from the annotated body, path and query
 * parameters. Most calls emit a parsed BMResponse, two emit Data, and the filter calls emit the
 * whole retrofit2.Response. RestClients builds the implementation against the platform base URL.
 */
package co.tallato.data.net

import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.domain.model.store.filter.Filter
import co.tallato.sdk.post_body.CreateOrder
import co.tallato.sdk.post_body.IdealResult
import co.tallato.sdk.post_body.MakePayment
import retrofit2.http.Header
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.sdk.post_body.PostPaymentMethod
import co.tallato.sdk.post_body.PutDefaultPaymentMethod
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

/**
 * The platform server's RxJava calls. Each area adds the calls its stores make.
 */
interface OvertureRestApi {

    // ---- payments ----
    @GET("payment_methods/v2")
    fun getPaymentMethodsv2(@Query("organization_uuid") organizationUUID: String?): Observable<BMResponse>

    /**
     * The uuid fills the path, where Retrofit percent-encodes it as a path segment.
     */
    @DELETE("payment_methods/{uuid}")
    fun deletePaymentMethod(@Path("uuid") paymentMethodUuid: String): Observable<BMResponse>

    @PUT("payment_methods/default")
    fun saveDefaultPaymentMethod(@Body putDefaultPaymentMethod: PutDefaultPaymentMethod): Observable<BMResponse>

    /**
     * Unlike most payment calls, the reply is parsed as Data rather than BMResponse;
     * deletePayPalAccount below does the same.
     */
    @POST("payment_methods")
    fun addPaymentMethod(@Body postPaymentMethod: PostPaymentMethod): Observable<Data>

    @POST("paypal_accounts")
    fun addPayPalAccount(@Body jsonObject: JsonObject): Observable<BMResponse>

    @DELETE("paypal_accounts/{token}")
    fun deletePayPalAccount(@Path("token") payPalToken: String): Observable<Data>

    @GET("wallets/load_money_config")
    fun getLoadMoneyToWalletConfig(@QueryMap queryParameters: Map<String, String>): Observable<BMResponse>

    // ---- store ----
    @POST("/orders/promo_code")
    fun applyPromoCode(@Body applyPromoCode: ApplyPromoCode?): Observable<BMResponse>

    /**
     * A leading slash makes Retrofit resolve the path from the server root, dropping any path part
     * of the base URL, while the payments paths above are relative to it. A null token leaves the
     * deeplink-jwt header out.
     */
    @POST("/orders")
    fun createOrder(@Body createOrder: CreateOrder, @Header("deeplink-jwt") deepLinkJwtToken: String?): Observable<BMResponse>

    /**
     * A null organization uuid leaves the query parameter out.
     */
    @GET("/orders/accepted_payment_methods")
    fun getAcceptedPaymentMethods(@Query("organization_uuid") organizationUuid: String?): Observable<BMResponse>

    @GET("/payments/paypal/token")
    fun getPayPalToken(): Observable<BMResponse>

    @POST("/orders/{uuid}/payments")
    fun makePayment(@Path("uuid") orderUuid: String, @Body makePayment: MakePayment,
                    @Header("deeplink-jwt") deepLinkJwtToken: String?): Observable<BMResponse>

    @POST("/orders/purchase")
    fun purchaseProducts(@Body createOrder: CreateOrder, @QueryMap queryParameters: Map<String, String>): Observable<BMResponse>

    @PUT("/orders/ideal_result")
    fun updateIdealResult(@Body idealResult: IdealResult): Observable<BMResponse>

    /**
     * Wrapping the body in retrofit2.Response means non-2xx statuses arrive as items that carry
     * the code, not as Rx errors.
     */
    @POST("/products/filters")
    fun getSignedInResults(@Body filter: Filter): Observable<retrofit2.Response<BMResponse>>

    @POST("/products/filters")
    fun getSignedOutResults(@Body filter: Filter): Observable<retrofit2.Response<BMResponse>>

    // ---- tickets ----

    @GET("passes")
    fun getPasses(@QueryMap queryParameters: Map<String, String>): Observable<BMResponse>

    @POST("passes/activate")
    fun activatePasses(@Body body: Map<String, @JvmSuppressWildcards List<String>>): Observable<BMResponse>
}
