// Stand-in for the hCaptcha Android SDK (a captcha service, not rebuilt): no challenge is shown;
// verifyWithHCaptcha hands a fresh token for the configured site key to the success listeners.
package com.hcaptcha.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.UUID

fun interface OnSuccessListener { fun onSuccess(response: HCaptchaTokenResponse) }
fun interface OnFailureListener { fun onFailure(exception: HCaptchaException) }
fun interface OnOpenListener { fun onOpen() }

class HCaptcha private constructor(private val activity: Activity) {
    private var config: HCaptchaConfig? = null
    private val successListeners = ArrayList<OnSuccessListener>()
    private val failureListeners = ArrayList<OnFailureListener>()
    private val openListeners = ArrayList<OnOpenListener>()

    fun setup(config: HCaptchaConfig): HCaptcha = apply { this.config = config }

    fun addOnSuccessListener(listener: OnSuccessListener): HCaptcha = apply { successListeners.add(listener) }

    fun addOnFailureListener(listener: OnFailureListener): HCaptcha = apply { failureListeners.add(listener) }

    fun addOnOpenListener(listener: OnOpenListener): HCaptcha = apply { openListeners.add(listener) }

    fun verifyWithHCaptcha(): HCaptcha = apply {
        Handler(Looper.getMainLooper()).post {
            openListeners.forEach { it.onOpen() }
            val siteKey = config?.siteKey
            if (siteKey.isNullOrEmpty()) {
                failureListeners.forEach { it.onFailure(HCaptchaException(HCaptchaError.ERROR, "no site key")) }
            } else {
                val response = HCaptchaTokenResponse("$siteKey:${UUID.randomUUID()}")
                successListeners.forEach { it.onSuccess(response) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getClient(activity: Activity): HCaptcha = HCaptcha(activity)
    }
}

enum class HCaptchaSize { INVISIBLE, NORMAL, COMPACT }

class HCaptchaConfig private constructor(val siteKey: String?, val size: HCaptchaSize, val locale: String) {
    class Builder {
        private var siteKey: String? = null
        private var size = HCaptchaSize.INVISIBLE
        private var locale = "en"
        fun siteKey(siteKey: String) = apply { this.siteKey = siteKey }
        fun size(size: HCaptchaSize) = apply { this.size = size }
        fun locale(locale: String) = apply { this.locale = locale }
        fun build() = HCaptchaConfig(siteKey, size, locale)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

enum class HCaptchaError(val errorId: Int) {
    NETWORK_ERROR(7), INVALID_CUSTOM_THEME(8), ERROR(29), CHALLENGE_CLOSED(30)
}

class HCaptchaException(val hCaptchaError: HCaptchaError, message: String? = hCaptchaError.name) : Exception(message)

class HCaptchaTokenResponse(val tokenResult: String) {
    var used = false
        private set

    fun markUsed() {
        used = true
    }
}
