package co.tallato.data.net

import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.notification.NotificationResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The platform server's coroutine calls. Each area adds the calls its stores make.
 */
interface CoroutineOvertureApi {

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

    @PUT("passes/{uuid}/storage")
    suspend fun transferPass(@Path("uuid") passUuid: String, @Body body: Map<String, Int>): Response<Data>

    @GET("notifications")
    suspend fun getNotifications(): Response<NotificationResponse?>

    @PUT("notifications/{uuid}/read")
    suspend fun markNotificationAsRead(@Path("uuid") notificationId: String): Response<Boolean?>
}
