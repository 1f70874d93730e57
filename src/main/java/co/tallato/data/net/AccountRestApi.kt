package co.tallato.data.net

import co.tallato.domain.model.common.BMResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import rx.Observable

/**
 * The accounts server's RxJava calls.
 */
interface AccountRestApi {

    /**
     * Ends the session of the given token ("Bearer <token>").
     */
    @POST("/users/logout")
    fun logout(@Header("Authorization") authorization: String): Observable<BMResponse>

    @POST("/users/vouchers")
    fun submitVoucherCode(@Body params: Map<String, String>): Observable<BMResponse>
}
