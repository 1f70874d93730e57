package co.tallato.domain.interactor.authentication

import com.google.gson.annotations.SerializedName

/**
 * Body of the loyalty partner's sign-in.
 */
data class VelociaLoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
