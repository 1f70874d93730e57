/*
 * Declares the Retrofit interface for the platform server, grouped by area: payments, fare media,
 * store, tickets and notifications. Calls come in two styles: functions returning Deferred, which
 * need a Retrofit call adapter for Deferred, and suspend functions, which return the parsed body
 * or throw on a non-success HTTP status. Most return the Response envelope; a few return
 * BMResponse or a raw ResponseBody. The store paths begin with a slash, so they resolve from the
 * host root rather than below the base URL's path.
 */
package co.tallato.data.net

import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.SearchResponseData
import co.tallato.sdk.model.rest.response.ProductSearchResponse
import co.tallato.sdk.post_body.PostSearch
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
import co.tallato.domain.interactor.fare_capping.FareCappingResponse
import co.tallato.domain.model.autoload.FareMediumAutoload
import co.tallato.domain.model.autoload.PostAutoload
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.TransactionsResponse
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import co.tallato.domain.model.manage.AddSmartCard
import co.tallato.domain.model.manage.FareCategoryResponse
import co.tallato.domain.model.manage.InstitutionListData
import co.tallato.domain.model.manage.LinkExistingCard
import co.tallato.domain.model.manage.UPassEligibilityRequestData
import co.tallato.domain.model.manage.UPassEligibilityResponseData
import co.tallato.domain.model.manage.VirtualCard
import co.tallato.sdk.post_body.PostPassActivation
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import co.tallato.domain.model.notification.NotificationResponse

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

    /**
     * Same path as getPaymentMethodsAsync; only the method, POST instead of GET, tells the calls
     * apart.
     */
    @POST("payment_methods/v2")
    fun addV2PaymentMethodAsync(@Body postPaymentMethod: PostPaymentMethod): Deferred<BMResponse>

    /**
     * The organization uuid fills the {uuid} segment, as in
     * organizations/abc/accepted_payment_methods.
     */
    @GET("organizations/{uuid}/accepted_payment_methods")
    suspend fun getAcceptedPaymentMethods(@Path("uuid") organizationUuid: String): Response<AcceptedPaymentsResponse>

    /**
     * Returns Deferred, like the payment-method calls, rather than suspending.
     */
    @POST("wallets")
    fun createWalletAsync(@Body wallet: Wallet): Deferred<BMResponse>

    /**
     * Each map entry becomes a query parameter, so an empty map requests wallets/autoload_config
     * with no query.
     */
    @GET("wallets/autoload_config")
    suspend fun getAutoLoadConfig(@QueryMap queryParameters: Map<String, String>): Response<LoadConfig>

    @GET("wallets/{uuid}/autoload")
    suspend fun getAutoloadForWallet(@Path("uuid") walletUuid: String): Response<WalletCalendarAutoload>

    /**
     * POST and PUT on the same path with the same body type; only the HTTP method distinguishes
     * them.
     */
    @POST("wallets/autoload")
    suspend fun setAutoloadForWallet(@Body createWalletAutoload: CreateWalletAutoload): Response<Autoload>

    @PUT("wallets/autoload")
    suspend fun updateAutoloadForWallet(@Body createWalletAutoload: CreateWalletAutoload): Response<Autoload>

    @DELETE("wallets/{uuid}/autoload")
    suspend fun deleteAutoloadForWallet(@Path("uuid") walletUuid: String): Response<DeleteAutoload>

    @GET("orders/{uuid}/incomm_barcode")
    suspend fun getIncommBarcodeDetails(@Path("uuid") orderUuid: String): Response<IncommBarcodeDetail>

    /**
     * A null orderUuid leaves out order_uuid, since Retrofit skips null query values; latitude,
     * longitude and radius are always sent.
     */
    @GET("incomm/retailers")
    suspend fun getRetailerWithLocation(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Double,
        @Query("order_uuid") orderUuid: String?
    ): Response<IncommStoreListResponse>

    /**
     * Same endpoint as getRetailerWithLocation, searched by an address string instead of
     * coordinates.
     */
    @GET("incomm/retailers")
    suspend fun getRetailerWithAddress(
        @Query("address") address: String,
        @Query("radius") radius: Double,
        @Query("order_uuid") orderUuid: String?
    ): Response<IncommStoreListResponse>

    // ---- faremedia ----
    @GET("fare_media")
    suspend fun getFareMediums(@QueryMap queryParameters: Map<String, String>): Response<List<FareMedium>>

    @GET("fare_media/{uuid}/contents")
    suspend fun getFareMediumContents(@Path("uuid") fareMediumUuid: String): Response<FareMediumContents>

    /**
     * Returns the raw ResponseBody rather than the envelope, so the caller reads the body itself.
     */
    @POST("passes/{uuid}/deep_link_activation")
    suspend fun deepLinkPassActivation(@Path("uuid") passUuid: String, @Body postPassActivation: PostPassActivation): ResponseBody

    @DELETE("fare_media/{uuid}")
    suspend fun removeFareMedium(@Path("uuid") fareMediumUuid: String): Response<Any>

    /**
     * The body is a one-entry map such as {"state":2}.
     */
    @PUT("fare_media/{uuid}/state")
    suspend fun updateFareMediumState(@Path("uuid") fareMediumUuid: String, @Body state: Map<String, Int>): Response<Any>

    /**
     * Returns BMResponse directly, without the Response envelope, as does transferVirtualCard.
     */
    @GET("fare_media/virtual")
    suspend fun getAllVirtualCards(): BMResponse

    @POST("fare_media/{id}/transfer_virtual_card")
    suspend fun transferVirtualCard(@Path("id") fareMediumId: String): BMResponse

    /**
     * The fare-media counterpart of getAutoLoadConfig, taking no query.
     */
    @GET("fare_media/autoload_config")
    suspend fun getFareMediumAutoLoadConfig(): Response<LoadConfig>

    @POST("fare_media/transfer_balance")
    suspend fun transferBalance(@Body transferBalanceRequestData: TransferBalanceRequestData?): Response<Unit>

    /**
     * The path names the source medium and the body carries the transfer details. This overloads
     * the tickets transferPass below by parameter types, which takes a pass uuid and an Int map.
     */
    @POST("fare_media/{uuid}/transfer_pass")
    suspend fun transferPass(@Path("uuid") fromFareMediumId: String, @Body transferPassRequestData: TransferPassRequestData?): Response<Unit>

    @GET("fare_media/categories")
    suspend fun getFareMediaCategoriesAsync(): Response<FareCategoryResponse>

    @POST("fare_media/virtual")
    suspend fun createVirtualCardAsync(@Body virtualCard: VirtualCard): Response<Data>

    @POST("fare_media/link")
    suspend fun linkExistingCardsAsync(@Body linkExistingCard: LinkExistingCard): Response<AddSmartCard>

    /**
     * A null pageIndex omits the page parameter.
     */
    @GET("fare_media/{id}/transactions")
    suspend fun getTransactionsAsync(@Path("id") fareMediaId: String, @Query("page") pageIndex: Int?): Response<TransactionsResponse>

    /**
     * pageIndex is required here, unlike the nullable page of getTransactionsAsync.
     */
    @GET("upass/institution_accounts")
    suspend fun getInstitutionList(@Query("page") pageIndex: Int): Response<InstitutionListData>

    @POST("upass/institutions/{id}/validate")
    suspend fun checkUPassEligibility(@Path("id") institutionId: String, @Body uPassEligibilityRequestData: UPassEligibilityRequestData): Response<UPassEligibilityResponseData>

    @GET("fare_media/{id}/fare_cappingpots")
    suspend fun getInitFareCappings(@Path("id") fareMediumId: String): Response<InitFareCappingData>

    @GET("fare_capping")
    suspend fun getFareCapping(): Response<FareCappingResponse>

    @POST("app_support/email")
    suspend fun sendAppSupportEmailAsync(@Body params: MutableMap<String, String>): Response<BMResponse>

    // fare-medium autoload, called by ManageRemoteEntityStoreImpl
    @GET("fare_media/{id}/autoload")
    suspend fun getAutoLoad(@Path("id") fareMediumId: String): Response<FareMediumAutoload>

    /**
     * POST and PUT on the same autoload path with the same body; only the method differs. The get
     * and delete calls are addressed by the fare-medium id instead.
     */
    @POST("autoload")
    suspend fun saveAutoLoad(@Body postAutoload: PostAutoload): Response<Autoload>

    @PUT("autoload")
    suspend fun updateAutoLoad(@Body postAutoload: PostAutoload): Response<Autoload>

    @DELETE("fare_media/{id}/autoload")
    suspend fun deleteAutoLoad(@Path("id") fareMediumId: String): Response<DeleteAutoload>

    // ---- store ----
    @GET("/orders")
    fun getReceiptsAsync(@Query("per_page") perPage: Int, @Query("page") pageNo: Int,
                         @Query("sort_by") sortBy: String, @Query("order") order: String): Deferred<BMResponse>

    /**
     * Unlike getStoreFilters, both the body and the child organization may be null here. A null
     * child organization omits that query parameter.
     */
    @POST("/products/search")
    suspend fun searchProducts(@Body postSearch: PostSearch?,
                               @Query("child_organization_uuid") childOrganizationUuid: String?): Response<ProductSearchResponse>

    @POST("/products/filters")
    suspend fun getStoreFilters(@Body postSearch: PostSearch,
                                @Query("child_organization_uuid") childOrganizationUuid: String): Response<SearchResponseData>

    @GET("/products/filters/named")
    suspend fun getFilterNameDetails(@Query("action") action: String, @Query("name") name: String): Response<DeepLinkResults?>

    // ---- tickets ----

    @GET("passes")
    suspend fun getTicketHistory(@Query("per_page") perPage: Int, @Query("status") status: String,
                                 @Query("next") next: String?): Response<Data>

    @POST("orders/{uuid}/resend_receipt")
    suspend fun resendReceipt(@Path("uuid") orderUuid: String): Response<Data>

    @POST("passes/{uuid}/send")
    suspend fun sendPass(@Path("uuid") passUuid: String, @Body body: Map<String, String>): Response<Data>

    @POST("vouchers/redeem")
    suspend fun redeemVoucher(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<Data>

    @GET("passes/storage")
    suspend fun getStoredPasses(): Response<Data>

    /**
     * Overloads the fare-media transferPass by parameter types: here the path holds a pass uuid
     * and the body an Int map.
     */
    @PUT("passes/{uuid}/storage")
    suspend fun transferPass(@Path("uuid") passUuid: String, @Body body: Map<String, Int>): Response<Data>

    @GET("notifications")
    suspend fun getNotifications(): Response<NotificationResponse?>

    /**
     * Marks one notification, named by its uuid in the path. The data type is a nullable Boolean.
     */
    @PUT("notifications/{uuid}/read")
    suspend fun markNotificationAsRead(@Path("uuid") notificationId: String): Response<Boolean?>
}
