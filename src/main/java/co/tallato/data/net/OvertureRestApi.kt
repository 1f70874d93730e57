package co.tallato.data.net

import co.tallato.domain.model.common.BMResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

import rx.Observable

/**
 * The platform server's RxJava calls. Each area adds the calls its stores make.
 */
interface OvertureRestApi {

    // ---- tickets ----

    @GET("passes")
    fun getPasses(@QueryMap queryParameters: Map<String, String>): Observable<BMResponse>

    @POST("passes/activate")
    fun activatePasses(@Body body: Map<String, @JvmSuppressWildcards List<String>>): Observable<BMResponse>
}
