/*
 * Hosts the account photo screen: it inflates activity_user_photo, marks the "settings" navigation
 * item as checked, places AccountPhotoFragment in R.id.fragment and turns off the hamburger menu.
 */
package co.tallato.userphoto

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

class AccountPhotoActivity : MasterActivity() {
    override fun getLayoutRes() = R.layout.activity_user_photo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("settings")
        replaceFragment(AccountPhotoFragment(), R.id.fragment)
    }

    override fun useHamburgerMenu(): Boolean {
        return false
    }
}
