/*
 * Sets up the add-wallet screen on the MasterActivity base: its layout, toolbar title and checked
 * "settings" navigation item, with no hamburger menu.
 */
package co.tallato.add_wallet

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R

class AddWalletActivity : MasterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.screen_title_add_wallet)
        setNavigationViewCheckedItem("settings")
    }

    override fun getLayoutRes(): Int = R.layout.activity_add_wallet

    override fun useHamburgerMenu(): Boolean = false

}
