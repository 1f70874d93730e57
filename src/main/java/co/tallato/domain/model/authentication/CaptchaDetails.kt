/*
 * Gson model of a captcha's type and parameters, read by JSON name.
 */
package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

data class CaptchaDetails(
    @SerializedName("type")
    val type: String,
    @SerializedName("params")
    val params: CaptchaParams
)
