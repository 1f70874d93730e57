package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/** Body that makes one payment method the default. */
class PutDefaultPaymentMethod(@SerializedName("payment_method_uuid") val paymentMethodUuid: String)
