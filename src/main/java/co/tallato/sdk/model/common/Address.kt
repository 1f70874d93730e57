package co.tallato.sdk.model.common

import com.google.gson.annotations.SerializedName

/**
 * One of a user's addresses.
 */
data class Address(
    @SerializedName("type") val type: String?,
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("address_line1") val addressLine1: String?,
    @SerializedName("address_line2") val addressLine2: String?,
    @SerializedName("postal_code") val postalCode: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("country") val country: String?
)
