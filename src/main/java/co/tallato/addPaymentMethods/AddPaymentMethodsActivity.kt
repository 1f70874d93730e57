/*
 * Shows the add-payment-methods screen in the shared MasterActivity frame with no hamburger menu,
 * titled from the config's "payment_methods" settings entry, with the settings item checked in the
 * navigation view.
 */
package co.tallato.addPaymentMethods

import android.content.Intent
import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R

class AddPaymentMethodsActivity : MasterActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_payment_methods
    }

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(
            confHelper.getSettingsMenuScreenTitleFromTheConfig(
                true,
                true,
                "payment_methods"
            )
        )
        setNavigationViewCheckedItem("settings")
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent() calls return it instead of the one that first
        // launched the activity.
        setIntent(intent)
    }

}
