package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/** One card paying (part of) an autoload: the card, its CVV and the amount in cents. */
data class Payment(
    @SerializedName("payment_method_uuid") val paymentMethodUuid: String?,
    @SerializedName("cvv") val cvv: String?,
    @SerializedName("amount") val amount: Int
)
