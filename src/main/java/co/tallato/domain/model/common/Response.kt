package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

/**
 * The servers' response envelope: a list of errors, the server date and the payload.
 */
data class Response<out T>(
    @SerializedName("error")
    val error: List<BMError>? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("data")
    val data: T? = null
)
