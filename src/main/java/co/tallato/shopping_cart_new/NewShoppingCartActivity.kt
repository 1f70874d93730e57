package co.tallato.shopping_cart_new

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R

/**
 * Hosts the cart. Its extras (Source, fareMediumId, reload, code) are read by the fragment.
 */
class NewShoppingCartActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_shopping_cart_new

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.shopping_cart_title))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, NewShoppingCartActivityFragment()).commit()
        }
    }

    override fun useHamburgerMenu() = false
}
