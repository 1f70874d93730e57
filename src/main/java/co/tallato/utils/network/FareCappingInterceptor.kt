/*
 * Stubs the fare capping pots endpoint. Any request whose path contains fare_cappingpots gets a
 * locally built 200 JSON response instead of a network call. Every other request passes through to
 * chain.proceed. The body is one of the canned responses in responseList, picked at random, so
 * callers see either a success or an error body from call to call.
 */
package co.tallato.utils.network

import com.google.gson.Gson

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class FareCappingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val uri = chain.request().url().uri()
            when {
                uri.path.contains("fare_cappingpots") -> {
                    val responseString =
                        responseList.shuffled().take(1).first().run {
                            Gson().toJson(this)
                        }
                    return Response.Builder()
                        .code(200)
                        .protocol(Protocol.HTTP_2)
                        .message(responseString)
                        .request(chain.request())
                        .body(
                            ResponseBody.create(
                                MediaType.parse("application/json"),
                                responseString.toByteArray()
                            )
                        )
                        .addHeader("content-type", "application/json")
                        .build()
                }
            }
        } catch (e: Exception) {
            // Any exception while building the stub falls back to the real request.
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request())
    }
}
