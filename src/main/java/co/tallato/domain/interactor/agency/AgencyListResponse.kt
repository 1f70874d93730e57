package co.tallato.domain.interactor.agency

import co.tallato.domain.model.delete_account.OrganizationDetails
import com.google.gson.annotations.SerializedName

/**
 * The payload of GET /organizations.
 */
data class AgencyListResponse(@SerializedName("organizations") val organizations: List<OrganizationDetails> = emptyList())
