package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * The payload of PUT /users/update_phone_pin.
 */
data class ChangePinData(@SerializedName("message") val message: String? = null)
