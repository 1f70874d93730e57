package co.tallato.sdk.remote_config

import com.google.gson.annotations.SerializedName

/**
 * One named setting with its value.
 */
data class ConfigPair(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?
)
