package co.tallato.data.net

import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.autoload.WalletCalendarAutoload
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.domain.model.incomm.IncommStoreListResponse
import co.tallato.domain.model.payments.CreateWalletAutoload
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.sdk.model.rest.response.AcceptedPaymentsResponse
import co.tallato.sdk.post_body.PostPaymentMethod
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The platform server's coroutine calls. Each area adds the calls its stores make.
 */
interface CoroutineOvertureApi {

    // ---- payments ----
    @GET("payment_methods/v2")
    fun getPaymentMethodsAsync(): Deferred<BMResponse>

    @POST("payment_methods/v2")
    fun addV2PaymentMethodAsync(@Body postPaymentMethod: PostPaymentMethod): Deferred<BMResponse>

    @GET("organizations/{uuid}/accepted_payment_methods")
    suspend fun getAcceptedPaymentMethods(@Path("uuid") organizationUuid: String): Response<AcceptedPaymentsResponse>

    @POST("wallets")
    fun createWalletAsync(@Body wallet: Wallet): Deferred<BMResponse>

    @GET("wallets/autoload_config")
    suspend fun getAutoLoadConfig(@QueryMap queryParameters: Map<String, String>): Response<LoadConfig>

    @GET("wallets/{uuid}/autoload")
    suspend fun getAutoloadForWallet(@Path("uuid") walletUuid: String): Response<WalletCalendarAutoload>

    @POST("wallets/autoload")
    suspend fun setAutoloadForWallet(@Body createWalletAutoload: CreateWalletAutoload): Response<Autoload>

    @PUT("wallets/autoload")
    suspend fun updateAutoloadForWallet(@Body createWalletAutoload: CreateWalletAutoload): Response<Autoload>

    @DELETE("wallets/{uuid}/autoload")
    suspend fun deleteAutoloadForWallet(@Path("uuid") walletUuid: String): Response<DeleteAutoload>

    @GET("orders/{uuid}/incomm_barcode")
    suspend fun getIncommBarcodeDetails(@Path("uuid") orderUuid: String): Response<IncommBarcodeDetail>

    @GET("incomm/retailers")
    suspend fun getRetailerWithLocation(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Double,
        @Query("order_uuid") orderUuid: String?
    ): Response<IncommStoreListResponse>

    @GET("incomm/retailers")
    suspend fun getRetailerWithAddress(
        @Query("address") address: String,
        @Query("radius") radius: Double,
        @Query("order_uuid") orderUuid: String?
    ): Response<IncommStoreListResponse>
}
