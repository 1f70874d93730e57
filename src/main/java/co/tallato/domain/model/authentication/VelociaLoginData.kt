package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * The payload of the loyalty partner's sign-in.
 */
data class VelociaLoginData(@SerializedName("access_token") val accessToken: String? = null)
