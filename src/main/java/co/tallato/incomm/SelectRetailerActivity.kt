/*
 * Reads the pending order's details from the launching intent and passes them unchanged to
 * SelectRetailerFragment, which fills the container. Missing extras fall back to 0 for the amount,
 * false for the three load flags, and null for the barcode detail and order UUID.
 */
package co.tallato.incomm

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

/** Hosts the store search for paying a pending order in cash. */
class SelectRetailerActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_payments_container

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.incomm_select_retailer_title)
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            replaceFragment(
                SelectRetailerFragment.newInstance(
                    intent.getParcelableExtra<IncommBarcodeDetail>("INCOMM_BARCODE_DETAIL"),
                    intent.getIntExtra("ORDER_INCOMM_AMOUNT", 0),
                    intent.getBooleanExtra("INCOMM_WALLET_LOAD", false),
                    intent.getBooleanExtra("INCOMM_HISTORY_WALLET_LOAD", false),
                    intent.getStringExtra("INTENT_INCOMM_ORDER_UUID"),
                    intent.getBooleanExtra("INCOMM_FAREMEDIUM_LOAD", false)
                ), R.id.container
            )
        }
    }
}
