/*
 * A tabbed screen for reloading a wallet. It reads the wallet from the launching intent and
 * rewrites the intent extras before TabsActivity runs its setup. It supplies two tabs: a payment
 * fragment titled for reloading and an autoload fragment for the same wallet. Activity results are
 * forwarded to the payment fragment.
 */
package co.tallato.payment_methods

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import co.tallato.autoload.AutoloadFragment
import co.tallato.base.TabsActivity
import co.tallato.massdot.R
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.shopping_cart.AcceptPaymentFragment

class LoadMoneyWalletActivity : TabsActivity() {

    private var mWallet: Wallet? = null

    override fun getFragmentsForTabs(): List<Fragment> {
        return arrayListOf<Fragment>(AcceptPaymentFragment.newInstance().apply {
            arguments = Bundle().apply {
                putString("title", this@LoadMoneyWalletActivity.getString(R.string.shopping_cart_reload))
            }
        }, AutoloadFragment.newInstance(null, mWallet, getString(R.string.autoload_title)))
    }

    /**
     * mWallet is read and the extras are written before super.onCreate, so they are already in
     * place if the base class reads them or builds the tabs during its own setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("title", getString(R.string.payment_load_wallet))
        mWallet = intent.getParcelableExtra<Wallet>("wallet")
        intent.putExtra("reloading_wallet", mWallet)
        intent.putExtra("reload", true)

        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every AcceptPaymentFragment currently attached receives the result; other fragments are
        // skipped.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is AcceptPaymentFragment -> {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun useHamburgerMenu(): Boolean {
        return false
    }
}
