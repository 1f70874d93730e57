package co.tallato.domain.model.common

import com.google.gson.Gson
import retrofit2.HttpException
import java.io.IOException

/**
 * Reads the errors of a failed call: the error list of the server's envelope for an HTTP error
 * status, code 107 when the server could not be reached.
 */
class BmErrorHandler : ErrorHandler {

    override fun getErrors(throwable: Throwable): List<BMError> {
        if (throwable is HttpException) {
            val body = try {
                throwable.response()?.errorBody()?.string()
            } catch (e: IOException) {
                null
            }
            val errors = try {
                Gson().fromJson(body, BMResponse::class.java)?.error
            } catch (e: RuntimeException) {
                null
            }
            return if (errors.isNullOrEmpty()) listOf(BMError(throwable.code(), throwable.message())) else errors
        }
        if (throwable is IOException) {
            return listOf(BMError(107, throwable.message ?: ""))
        }
        return listOf(BMError(0, throwable.message ?: ""))
    }
}
