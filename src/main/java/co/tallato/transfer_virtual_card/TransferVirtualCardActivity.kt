/*
 * Hosts TransferVirtualCardFragment in R.id.container with a fixed toolbar title, and lets the
 * fragment handle Back first.
 */
package co.tallato.transfer_virtual_card

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

/** Hosts moving a virtual card to this device; Back first closes an open card list. */
class TransferVirtualCardActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_payments_container

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.transfer_virtual_card_title)
        // Only on first creation; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            replaceFragment(TransferVirtualCardFragment(), R.id.container)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? TransferVirtualCardFragment
        // A false canGoBack means the fragment used Back itself, so the activity stays open.
        if (fragment == null || fragment.canGoBack()) super.onBackPressed()
    }
}
