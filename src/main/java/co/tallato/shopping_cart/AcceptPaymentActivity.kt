package co.tallato.shopping_cart

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R

/**
 * Checkout of the cart. Extras: reload, origin, fareMediumId, code (promo code).
 */
class AcceptPaymentActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_shopping_cart_new

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.shopping_cart_checkout))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, AcceptPaymentFragment.newInstance()).commit()
        }
    }

    override fun useHamburgerMenu() = false
}
