/*
 * Robolectric test of the biometric round trip. A sign-up with biometrics reported available
 * offers to keep the credential, and the shadowed prompt is approved so the credential is stored.
 * After logout, the sign-in screen's biometric button and a second approval sign the same user in.
 */
package co.tallato.authentication

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import co.tallato.R
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.sdk.TallatoSDK
import co.tallato.testing.BiometricPromptStandIn
import co.tallato.testing.KeyStoreStandIn
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import java.security.Security

/**
 * Biometric sign-in: the credential kept at sign-up signs the user in again with a fingerprint.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BiometricPromptStandIn::class])
class BiometricSignInTest {

    @Test
    fun credentialKeptAtSignUpSignsInWithTheFingerprint() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        TestBackend.get()
        // The provider added here is removed in finally by the name AndroidKeyStore, so that
        // removal depends on the provider registering under that name.
        Security.addProvider(KeyStoreStandIn)
        // Makes the BiometricManager report that biometric authentication is possible.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        try {
            authentication(screen = "sign_up").signUpAs("finger@example.com")

            // the offer to keep the credential, then the system prompt
            assertEquals("Use your fingerprint or face to sign in next time?", latestDialogText())
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
            // The prompt appears only after the dialog's positive click has been handled, so the
            // test waits for it before approving.
            Looper.waitFor { BiometricPromptStandIn.isShown() }
            BiometricPromptStandIn.succeed()
            Looper.waitFor { BiometricKeystore.hasCredential(app) }

            // The stored credential must survive logout, because the sign-in screen later shows
            // the biometric button.
            TallatoSDK.logout(app)
            Looper.waitFor { !TallatoSDK.isLoggedIn() }

            val signIn = authentication(origin = "use_tickets")
            val button = signIn.findViewById<Button>(R.id.biometricSignInButton)
            assertTrue(button.isShown)
            button.performClick()
            Looper.waitFor { BiometricPromptStandIn.isShown() }
            BiometricPromptStandIn.succeed()

            // The sign-in screen closing marks the end of the biometric sign-in, after which the
            // signed-in user is checked.
            Looper.waitFor { signIn.isFinishing }
            assertTrue(TallatoSDK.isLoggedIn())
            assertEquals("finger@example.com", TallatoSDK.SDKUtility.getUserInfo()!!.email)
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
