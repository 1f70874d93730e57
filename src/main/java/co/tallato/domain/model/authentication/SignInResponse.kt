package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

data class SignInResponse(
    @SerializedName("access_token")
    val accessToken: String? = null
)
