package co.tallato.domain.model.manage

import com.google.gson.annotations.SerializedName

/** Categories offered for a new virtual card. */
data class FareCategoryResponse(@SerializedName("fare_categories") val fareCategories: List<FareCategory>)

/** Body of the create-virtual-card request. */
class VirtualCard {
    @SerializedName("faremedia_id")
    var faremediaId: String? = null
    @SerializedName("faremedia_nickname")
    var faremediaNickname: String? = null
}

/** Body of the link-existing-card request. */
class LinkExistingCard {
    @SerializedName("card_number")
    var cardNumber: String? = null
    @SerializedName("card_nickname")
    var cardNickname: String? = null
    @SerializedName("security_code")
    var securityCode: String? = null
}

/** Answer to a linked card: the fare medium it became. */
data class AddSmartCard(@SerializedName("fare_medium_uuid") val fareMediumUuid: String?)

data class Institution(
        @SerializedName("institution_id") val institutionId: String,
        @SerializedName("name") val name: String?
)

data class InstitutionListData(@SerializedName("institutions") val institutions: List<Institution>?)

data class UPassEligibilityRequestData(
        @SerializedName("fare_medium_id") val fareMediumId: String,
        @SerializedName("registration_code") val registrationCode: String
)

data class UPassEligibilityResponseData(@SerializedName("eligible") val eligible: Boolean)
