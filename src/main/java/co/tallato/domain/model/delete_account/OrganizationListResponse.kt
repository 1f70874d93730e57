package co.tallato.domain.model.delete_account

import com.google.gson.annotations.SerializedName

/**
 * The payload of GET /users/organizations: the organisations the account belongs to.
 */
data class OrganizationListResponse(@SerializedName("organizations") val organizations: List<OrganizationDetails> = emptyList())
