/*
 * Hosts the voucher redeem layout as a MasterActivity screen without the hamburger menu, and marks
 * the "settings" navigation item as checked when created.
 */
package co.tallato.voucher_redeem

import android.os.Bundle

import co.tallato.base.MasterActivity
import co.tallato.massdot.R

class VoucherRedeemActivity : MasterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("settings")
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_voucher_redeem
    }

    override fun useHamburgerMenu(): Boolean {
        return false
    }
}
