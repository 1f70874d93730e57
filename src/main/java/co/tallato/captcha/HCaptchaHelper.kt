/*
 * Starts an hCaptcha challenge from an Activity and relays its result to a caller-supplied
 * listener. It also packs a solved token and its site key into CaptchaParams. verifyCaptcha builds
 * the config through getConfig, registers the callbacks and then starts verification.
 */
package co.tallato.captcha

import android.app.Activity
import co.tallato.domain.model.authentication.CaptchaParams
import com.hcaptcha.sdk.HCaptcha
import com.hcaptcha.sdk.HCaptchaConfig
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaSize
import com.hcaptcha.sdk.HCaptchaTokenResponse

object HCaptchaHelper {

    interface HCaptchaListener {
        fun onSuccess(captchaTokenResponse: HCaptchaTokenResponse)
        fun onFailure(captchaException: HCaptchaException)
        fun onOpen()
    }

    /**
     * The widget is always the normal size, and a locale is passed to the builder only when one is
     * given.
     */
    private fun getConfig(siteKey: String, supportedLocale: String?): HCaptchaConfig {
        val builder = HCaptchaConfig.builder()
            .siteKey(siteKey)
            .size(HCaptchaSize.NORMAL)

        supportedLocale?.let { builder.locale(it) }

        return builder.build()
    }

    fun getCaptchaParams(token: String, siteKey: String): CaptchaParams {
        return CaptchaParams(
            token,
            siteKey
        )
    }

    fun verifyCaptcha(
        activity: Activity,
        siteKey: String,
        supportedLocale: String?,
        hCaptchaListener: HCaptchaListener
    ): HCaptcha {
        val hcaptcha = HCaptcha.getClient(activity).setup(
            getConfig(
                siteKey = siteKey,
                supportedLocale = supportedLocale
            )
        )
        // Each callback only forwards its event to the matching HCaptchaListener method, and all
        // are registered before verifyWithHCaptcha starts the challenge.
        hcaptcha.addOnSuccessListener {
                response -> hCaptchaListener.onSuccess(response)
        }.addOnFailureListener {
                exception -> hCaptchaListener.onFailure(exception)
        }.addOnOpenListener {
            hCaptchaListener.onOpen()
        }
        hcaptcha.verifyWithHCaptcha()
        // The configured client is returned so that the caller can keep a reference to it.
        return hcaptcha
    }
}
