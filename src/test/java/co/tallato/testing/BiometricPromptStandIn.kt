package co.tallato.testing

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor

/**
 * Device stand-in for tests: the system biometric prompt, keeping the crypto object it was asked to
 * unlock so that [succeed] answers with it (Robolectric's own prompt answers without it).
 * Use with @Config(shadows = [BiometricPromptStandIn::class]).
 */
@Implements(BiometricPrompt::class)
class BiometricPromptStandIn {

    @Implementation
    protected fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal,
                               executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        pending = { executor.execute { callback.onAuthenticationSucceeded(result(crypto)) } }
    }

    companion object {
        private var pending: (() -> Unit)? = null

        fun isShown() = pending != null

        /** The user's finger fits: the prompt answers success with the unlocked crypto object. */
        fun succeed() {
            pending!!.invoke()
            pending = null
        }

        private fun result(crypto: BiometricPrompt.CryptoObject): BiometricPrompt.AuthenticationResult =
            ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto),
                ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
    }
}
