/*
 * Hosts the card history screen without a hamburger menu, taking the toolbar title and the
 * fragment's fare medium from the launching intent's extras.
 */
package co.tallato.card_history

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

class CardHistoryActivity : MasterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent?.extras?.getString("title")
        setToolbarTitle(title)
        // When the extra is absent, a null fare medium is still passed to
        // CardHistoryFragment.newInstance.
        val fareMedium: FareMedium? = intent?.extras?.getParcelable("fare_media")
        replaceFragment(CardHistoryFragment.newInstance(fareMedium), R.id.container)
    }

    override fun getLayoutRes(): Int = R.layout.activity_card_history

    override fun useHamburgerMenu() = false
}
