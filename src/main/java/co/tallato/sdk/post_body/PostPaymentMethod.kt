package co.tallato.sdk.post_body

import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import com.google.gson.annotations.SerializedName

/** Body of a new payment method: a card or a PayPal account. */
class PostPaymentMethod(
    @SerializedName("default") val isDefault: Boolean,
    @SerializedName("commuter_benefits") val commuterBenefits: Boolean,
    @SerializedName("one_time_use") val oneTimeUse: Boolean,
    @SerializedName("card") val card: PostCard?,
    @SerializedName("braintree_paypal") val braintreePaypal: BraintreePaypalPaymentMethod?
)

/** The card details typed on the add-card screen. */
class PostCard(
    @SerializedName("number") val number: String,
    @SerializedName("expiration_month") val expirationMonth: String,
    @SerializedName("expiration_year") val expirationYear: String,
    @SerializedName("cvv") val cvv: String,
    @SerializedName("zip_code") val zipCode: String,
    @SerializedName("address") val address: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("city") val city: String,
    @SerializedName("country") val countryCode: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("email") val email: String
)
