package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

/**
 * The response envelope of the Deferred account calls; same JSON as [Response].
 */
data class ApiResponse<out T>(
    @SerializedName("error")
    val error: List<BMError>? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("data")
    val data: T? = null
)
