package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

/**
 * The untyped response envelope: the payload is the catch-all [Data].
 */
data class BMResponse(
    @SerializedName("error")
    val error: List<BMError>? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("data")
    val data: Data? = null
)
