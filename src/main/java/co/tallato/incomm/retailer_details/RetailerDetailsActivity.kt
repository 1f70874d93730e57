/*
 * Shows RetailerDetailsFragment in the container under the store search's title; the fragment
 * reads its store, barcode and amount from this activity's intent, so the launching intent has to
 * carry them.
 */
package co.tallato.incomm.retailer_details

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

/** Hosts the chosen store with the barcode to show at its till. */
class RetailerDetailsActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_payments_container

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.incomm_select_retailer_title)
        if (savedInstanceState == null) {
            replaceFragment(RetailerDetailsFragment(), R.id.container)
        }
    }
}
