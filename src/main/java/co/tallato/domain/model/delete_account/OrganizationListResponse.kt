package co.tallato.domain.model.delete_account

import com.google.gson.annotations.SerializedName

/**
 * The organisations whose data an account deletion removes.
 */
data class OrganizationListResponse(
    @SerializedName("organizations")
    val organizations: List<OrganizationDetails> = emptyList()
)
