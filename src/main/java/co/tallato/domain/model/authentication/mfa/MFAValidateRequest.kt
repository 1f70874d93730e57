package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * Body of the two-factor calls: the one-time code the user typed.
 */
data class MFAValidateRequest(@SerializedName("pin") val pin: String?)
