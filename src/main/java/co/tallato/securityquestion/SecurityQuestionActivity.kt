package co.tallato.securityquestion

import android.os.Bundle
import co.tallato.R
import co.tallato.base.MasterActivity
import co.tallato.securityquestion.settings.SecurityQuestionSettingsFragment
import co.tallato.securityquestion.signup.SecurityQuestionSignUpFragment

/**
 * Hosts the security questions: chosen during sign-up (extra SECURITY_QUESTIONS_SIGN_UP, answers
 * returned as the result) or set for the signed-in account.
 */
class SecurityQuestionActivity : MasterActivity() {

    override fun getLayoutRes(): Int = co.tallato.massdot.R.layout.activity_authentication

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("title")
            ?: getString(co.tallato.massdot.R.string.security_questions_title)
        if (savedInstanceState == null) {
            val fragment = if (intent.getBooleanExtra(EXTRA_SIGN_UP, false)) SecurityQuestionSignUpFragment()
            else SecurityQuestionSettingsFragment()
            supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
        }
    }

    companion object {
        const val EXTRA_SIGN_UP = "SECURITY_QUESTIONS_SIGN_UP"
        const val EXTRA_DATA = "SECURITY_QUESTIONS_DATA"
    }
}
