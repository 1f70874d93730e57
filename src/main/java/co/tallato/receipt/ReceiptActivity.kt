package co.tallato.receipt

import android.os.Bundle

import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.sdk.model.common.Order

/**
 * A [co.tallato.base.MasterActivity] subclass that shows a receipt retrieved from purchase history.
 * Requires an [co.tallato.sdk.model.common.Order] model in the intent.
 */
class ReceiptActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_receipt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "Receipt" key must match the sender's extra. Without an order, no fragment or title
        // is set and the screen stays empty.
        val order = intent.getParcelableExtra<Order>("Receipt")
        if (order != null) {
            setToolbarTitle(getString(R.string.purchase_history_receipt))
            supportFragmentManager.beginTransaction().
                replace(R.id.receipt_container, ReceiptFragment.newInstance(order))
                .commit()
        }

    }

    override fun useHamburgerMenu() = false


}
