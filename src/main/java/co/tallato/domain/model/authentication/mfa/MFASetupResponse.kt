/*
 * Two-factor setup answer that carries an optional message.
 */
package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

data class MFASetupResponse(@SerializedName("message") val message: String? = null)
