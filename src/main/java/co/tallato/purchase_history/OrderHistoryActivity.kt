/*
 * Hosts OrderHistoryFragment in the fragment container under the purchase history title, using the
 * shopping cart layout.
 */
package co.tallato.purchase_history

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R

/**
 * The user's past orders, newest first; an order opens its receipt.
 */
class OrderHistoryActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_shopping_cart_new

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.purchase_history_title)
        setToolbarTitle(title.toString())
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so no second copy is stacked.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, OrderHistoryFragment()).commit()
        }
    }
}
