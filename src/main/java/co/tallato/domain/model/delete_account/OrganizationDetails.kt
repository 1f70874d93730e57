/*
 * One organisation of the account; name is empty when the JSON omits it.
 */
package co.tallato.domain.model.delete_account

import com.google.gson.annotations.SerializedName

data class OrganizationDetails(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("name") val name: String = ""
)
