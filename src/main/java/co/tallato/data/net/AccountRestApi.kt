package co.tallato.data.net

import co.tallato.domain.model.common.BMResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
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

    /**
     * Records this installation for the signed-in user; "data" holds its "device_app_installation".
     */
    @PUT("/users/device_app_installation")
    fun updateDeviceAppInstallation(): Observable<ResponseBody>

    @POST("/users/vouchers")
    fun submitVoucherCode(@Body params: Map<String, String>): Observable<BMResponse>
}
