package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * The payload of POST /users/login: the OAuth token of the new session.
 */
data class SignInResponse(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("token_type") val tokenType: String? = null
)
