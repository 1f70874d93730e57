/*
 * Holds deep link settings that Gson reads from the JSON keys host, app_link_domains and path.
 * Only path is public.
 */
package domain.models.organisation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class DeepLinkConfiguration(
    @SerializedName("host")
    @Expose
    private val host: String? = null,
    @SerializedName("app_link_domains")
    @Expose
    private val appLinkDomains: List<String>? = ArrayList(),
    @SerializedName("path")
    @Expose
    val path: String? = null
)
