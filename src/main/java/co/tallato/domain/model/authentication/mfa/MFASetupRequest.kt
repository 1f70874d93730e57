/*
 * Request body naming the channel for two-factor setup; the channel may be null.
 */
package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

data class MFASetupRequest(@SerializedName("channel") val channel: String?)
