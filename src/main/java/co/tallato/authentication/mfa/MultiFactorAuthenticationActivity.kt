/*
 * A two-step sign-in screen launched with a stage extra built by getLaunchIntent. In the
 * enrollment stage, the first creation asks the authentication repository to send a code by email
 * and shows the reply's message, or the exception's message. The verify button sends the typed
 * code. A reply without errors ends the activity with RESULT_OK. Anything else keeps the screen
 * open and shows the first error message or a generic one.
 */
package co.tallato.authentication.mfa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.base.MasterActivity
import co.tallato.domain.model.authentication.mfa.MFASetupRequest
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import kotlinx.coroutines.launch

/**
 * Two-factor sign-in: ENROLLMENT asks the server to send a one-time code and checks it; the
 * activity finishes with RESULT_OK once the code is accepted.
 */
class MultiFactorAuthenticationActivity : MasterActivity() {

    enum class MFAStages { ENROLLMENT, VERIFICATION }

    override fun getLayoutRes(): Int = co.tallato.massdot.R.layout.activity_multi_factor_authentication

    override fun useHamburgerMenu(): Boolean = false

    private val repository by lazy { CustomerMobileApp.component.authenticationRepository }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val message = findViewById<TextView>(R.id.mfaMessage)
        val stage = intent.getStringExtra(EXTRA_STAGE)
        // savedInstanceState is null only on first creation, so a recreated activity, such as
        // after rotation, does not request another code.
        if (savedInstanceState == null && stage == MFAStages.ENROLLMENT.name) {
            lifecycleScope.launch {
                message.text = try {
                    repository.setup2FA(MFASetupRequest("email"))?.data?.message
                } catch (e: Exception) {
                    e.message
                }
            }
        }
        findViewById<Button>(R.id.mfaVerifyButton).setOnClickListener {
            val pin = findViewById<EditText>(R.id.mfaCode).text.toString()
            lifecycleScope.launch {
                // A thrown exception becomes null so it takes the same path as a rejected code.
                val response = try {
                    repository.validatePIN(MFAValidateRequest(pin))
                } catch (e: Exception) {
                    null
                }
                // Success needs a reply whose error list is null or empty.
                if (response != null && response.error.isNullOrEmpty()) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    message.text = response?.error?.firstOrNull()?.message ?: getString(co.tallato.massdot.R.string.something_went_wrong)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_STAGE = "stage"

        /**
         * JvmStatic lets Java callers use getLaunchIntent without the Companion qualifier.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, stage: MFAStages): Intent =
            Intent(context, MultiFactorAuthenticationActivity::class.java).putExtra(EXTRA_STAGE, stage.name)
    }
}
