/*
 * Lets a fragment offer biometric sign-in: a confirmation dialog leads to the system
 * BiometricPrompt, armed with an encrypt cipher from BiometricKeystore. Subclasses hear the
 * outcome through the two open callbacks. On success they call saveCredentialsAndPerformAction to
 * store the credential with the unlocked cipher.
 */
package co.tallato.biometric

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import co.tallato.base.BaseMvvmFragment
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.massdot.R
import co.tallato.widgets.util.isBiometricReady
import co.tallato.widgets.util.showMaterialDialog

/**
 * A screen that can keep the user's credential behind biometrics: it offers to, shows the system
 * prompt, and stores the credential with the cipher the prompt unlocked.
 */
abstract class BaseBiometricFragment : BaseMvvmFragment() {

    /**
     * True from the moment authenticate starts until a success or error callback has finished, so
     * subclass handlers still see it as true.
     */
    private var biometricLoginPending = false

    fun getBiometricEmail(): String? = BiometricKeystore.getBiometricEmail(context)

    fun setBiometricEmail(email: String?) = BiometricKeystore.setBiometricEmail(context, email)

    /**
     * A null context, as when the fragment is detached, gives false, the same as isBiometricReady
     * returning false.
     */
    fun isBiometricSupportedAndEnabled(): Boolean = context?.isBiometricReady() == true

    fun isBiometricLoginPending(): Boolean = biometricLoginPending

    /**
     * Offers to sign in with biometrics from now on; declining runs onDecline.
     */
    fun showBiometricPrompt(onDecline: () -> Unit) = offer(R.string.biometric_enable_message, onDecline)

    /**
     * Offers to update the credential kept behind biometrics; declining runs onDecline.
     */
    fun showUpdateBiometricPrompt(onDecline: () -> Unit) = offer(R.string.biometric_update_message, onDecline)

    private fun offer(message: Int, onDecline: () -> Unit) {
        // The encrypt cipher is fetched only when the user accepts, and it goes into a
        // CryptoObject so that the prompt unlocks it for the save.
        context.showMaterialDialog(R.string.biometric_title, message, R.string.ok, R.string.popup_cancel,
            positiveAction = { dialog, _ ->
                dialog.dismiss()
                authenticate(BiometricPrompt.CryptoObject(BiometricKeystore.getEncryptCipher()))
            },
            negativeAction = { dialog, _ ->
                dialog.dismiss()
                onDecline()
            })
    }

    protected fun authenticate(cryptoObject: BiometricPrompt.CryptoObject) {
        biometricLoginPending = true
        // Callbacks arrive on the main thread through the context's main executor, so subclass
        // handlers may touch views directly.
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                // A rejected fingerprint only reaches onAuthenticationFailed, which is not
                // overridden, so the flag stays set while the prompt lets the user retry.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onBiometricAuthenticationSuccess(result)
                    biometricLoginPending = false
                }

                // Pressing the negative button or dismissing the prompt also ends up here, with
                // BiometricPrompt's matching error code.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    onBiometricAuthenticationError(errorCode, errString.toString())
                    biometricLoginPending = false
                }
            })
        // Without an allowed device credential the prompt requires negative button text, which is
        // why the cancel label is set.
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setNegativeButtonText(getString(R.string.popup_cancel))
                .build(),
            cryptoObject
        )
    }

    fun saveCredentialsAndPerformAction(result: BiometricPrompt.AuthenticationResult, credential: String, action: () -> Unit) {
        // With no CryptoObject or cipher in the result nothing is saved, yet action still runs.
        result.cryptoObject?.cipher?.let { BiometricKeystore.saveCredential(context, it, credential) }
        action()
    }

    open fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {}

    open fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {}
}
