package co.tallato.domain.interactor.authentication

import com.google.gson.annotations.SerializedName

/**
 * Body of PUT /users/update_phone_pin.
 */
data class ChangePinRequest(
    @SerializedName("pin") val pin: String,
    @SerializedName("confirm_pin") val confirmPin: String
)
