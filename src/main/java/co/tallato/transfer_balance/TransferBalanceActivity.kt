/*
 * Hosts TransferBalanceFragment in R.id.container and routes Back through it.
 */
package co.tallato.transfer_balance

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

/** Hosts the balance transfer; Back first closes an open card list. */
class TransferBalanceActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_payments_container

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A "title" extra overrides the default toolbar title.
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.transfer_balance_title))
        if (savedInstanceState == null) {
            replaceFragment(TransferBalanceFragment(), R.id.container)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? TransferBalanceFragment
        // When the fragment reports it cannot go back, it has dealt with Back itself and the
        // activity stays open. With no fragment, Back behaves normally.
        if (fragment == null || fragment.canGoBack()) super.onBackPressed()
    }
}
