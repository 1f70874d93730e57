/*
 * Two-factor validation answer that carries an optional access token.
 */
package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

data class MFAValidateResponse(@SerializedName("access_token") val accessToken: String? = null)
