/*
 * Hosts the add-card form inside a toolbar activity titled as the credit card screen.
 */
package co.tallato.add_payment_card

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

/** Hosts the add-card form. */
class AddPaymentCardActivity : ToolbarActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_payments_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.payment_credit_card))
        // The form fragment is added only on first creation, because after a recreation the
        // fragment manager restores it and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(AddPaymentCardFragment.newInstance(), R.id.container)
        }
    }
}
