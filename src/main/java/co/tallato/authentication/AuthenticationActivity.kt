package co.tallato.authentication

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import co.tallato.MainActivity
import co.tallato.R
import co.tallato.authentication.account_management.AccountManagementFragment
import co.tallato.authentication.change_password.ChangePasswordFragment
import co.tallato.authentication.delete_account.DeleteAccountFragment
import co.tallato.authentication.forgot_password.ForgotPasswordFragment
import co.tallato.authentication.manage_pin.ManagePinFragment
import co.tallato.authentication.sign_up.SignUpFragment
import co.tallato.authentication.signin.SignInFragment
import co.tallato.base.MasterActivity
import co.tallato.use_tickets.BackHandler
import co.tallato.use_tickets.UseTicketsActivity

/**
 * Hosts the account screens in R.id.fragment. The "screen" extra names the first one (sign-in
 * when absent); "origin" and "deepLinkUrl" tell where to go back after signing in.
 */
class AuthenticationActivity : MasterActivity() {

    override fun getLayoutRes(): Int = co.tallato.massdot.R.layout.activity_authentication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = intent.getStringExtra(EXTRA_SCREEN)
        // With native login off, signing in happens on the web login page instead.
        if (screen == null && !confHelper.isNativeLogin) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, firstFragment(screen))
                .commit()
        }
    }

    private fun firstFragment(screen: String?): Fragment = when (screen) {
        SCREEN_SIGN_UP -> SignUpFragment.newInstance()
        SCREEN_FORGOT_PASSWORD -> ForgotPasswordFragment.newInstance()
        SCREEN_PROFILE -> AccountManagementFragment.newInstance()
        SCREEN_CHANGE_PASSWORD -> ChangePasswordFragment.newInstance()
        SCREEN_MANAGE_PIN -> ManagePinFragment()
        SCREEN_DELETE_ACCOUNT -> DeleteAccountFragment()
        else -> SignInFragment.newInstance()
    }

    override fun useHamburgerMenu(): Boolean = false

    /**
     * The account screens show an Up arrow in place of the drawer's hamburger.
     */
    fun enableOrDisableDrawerHack(enable: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enable)
    }

    /**
     * Opens the tickets hub after a sign-in, carrying on a pending deep link.
     */
    fun onSignedIn() {
        if (isTaskRoot || intent.getStringExtra(EXTRA_ORIGIN) == "use_tickets") {
            val ticketsIntent = Intent(this, UseTicketsActivity::class.java)
            intent.getStringExtra(EXTRA_DEEP_LINK_URL)?.let { ticketsIntent.putExtra(EXTRA_DEEP_LINK_URL, it) }
            startActivity(ticketsIntent)
        }
        setResult(RESULT_OK)
        finish()
    }

    /**
     * A BackHandler fragment that answers true keeps Back (for example while a request runs).
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment)
        if (fragment is BackHandler && fragment.onBackPressed()) return
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        const val EXTRA_ORIGIN = "origin"
        const val EXTRA_DEEP_LINK_URL = "deepLinkUrl"
        const val SCREEN_SIGN_UP = "sign_up"
        const val SCREEN_FORGOT_PASSWORD = "forgot_password"
        const val SCREEN_PROFILE = "profile"
        const val SCREEN_CHANGE_PASSWORD = "change_password"
        const val SCREEN_MANAGE_PIN = "manage_pin"
        const val SCREEN_DELETE_ACCOUNT = "delete_account"
    }
}
