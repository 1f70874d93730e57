/*
 * Answer saying whether two-factor authentication is enabled; the default is false.
 */
package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

data class MFAConfigResponse(@SerializedName("enabled") val enabled: Boolean = false)
