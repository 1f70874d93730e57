package co.tallato.data.net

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

    @DELETE("payment_methods/{uuid}")
    fun deletePaymentMethod(@Path("uuid") paymentMethodUuid: String): Observable<BMResponse>

    @PUT("payment_methods/default")
    fun saveDefaultPaymentMethod(@Body putDefaultPaymentMethod: PutDefaultPaymentMethod): Observable<BMResponse>

    @POST("payment_methods")
    fun addPaymentMethod(@Body postPaymentMethod: PostPaymentMethod): Observable<Data>

    @POST("paypal_accounts")
    fun addPayPalAccount(@Body jsonObject: JsonObject): Observable<BMResponse>

    @DELETE("paypal_accounts/{token}")
    fun deletePayPalAccount(@Path("token") payPalToken: String): Observable<Data>

    @GET("wallets/load_money_config")
    fun getLoadMoneyToWalletConfig(@QueryMap queryParameters: Map<String, String>): Observable<BMResponse>
}
