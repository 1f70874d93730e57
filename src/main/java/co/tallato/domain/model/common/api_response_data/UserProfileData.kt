package co.tallato.domain.model.common.api_response_data

import co.tallato.sdk.model.common.User
import com.google.gson.annotations.SerializedName

/**
 * The payload of GET /users/self: the user and what the organisation asks of its accounts.
 */
data class UserProfileData(
    @SerializedName("user") val user: User? = null,
    @SerializedName("organization_details") val organizationDetails: OrganizationDetails? = null
) {
    data class OrganizationDetails(
        @SerializedName("requires_email_verification") val requiresEmailVerification: Boolean? = null
    )
}
