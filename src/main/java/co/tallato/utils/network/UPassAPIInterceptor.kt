/*
 * Stubs two endpoints. Paths containing validate or institution_accounts get a locally built 200
 * JSON response after a two second pause, while any other path goes to the network. Each call
 * seeds a fresh generator with the current time and draws a number that chooses between failure
 * and success bodies.
 */
package co.tallato.utils.network

import android.os.SystemClock

import com.google.gson.Gson

import kotlin.random.Random

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class UPassAPIInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val uri = chain.request().url().uri()
            // nextInt() can be negative, so the remainder ranges from -2 to 2; for example, -7 % 3
            // is -1. Over all ints, 0 comes up about a third of the time, and 1, 2, -1 and -2
            // about a sixth each.
            val random = Random(System.currentTimeMillis()).nextInt() % 3
            val gson = Gson()
            when {
                uri.path.contains("validate") -> {
                    // Only 0 picks the failure body, so validation fails about one call in three
                    // and every other value gives success.
                    val responseString = when (random) {
                        0 -> gson.toJson(VALIDATION_FAILURE)
                        else -> gson.toJson(VALIDATION_SUCCESS)
                    }
                    // Blocks the calling OkHttp thread for two seconds to simulate latency;
                    // SystemClock.sleep ignores interrupts.
                    SystemClock.sleep(2000)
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
                uri.path.contains("institution_accounts") -> {
                    // Failure about a third of the time, list one about a sixth, and list two for
                    // the remaining half, since 2, -1 and -2 all reach else.
                    val responseString = when (random) {
                        0 -> gson.toJson(INSTITUTION_LIST_FAILURE)
                        1 -> gson.toJson(INSTITUTION_LIST_SUCCESS_ONE)
                        else -> gson.toJson(INSTITUTION_LIST_SUCCESS_TWO)
                    }
                    SystemClock.sleep(2000)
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
            // Any exception while building a stub sends the original request to the network
            // instead.
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request())
    }
}
