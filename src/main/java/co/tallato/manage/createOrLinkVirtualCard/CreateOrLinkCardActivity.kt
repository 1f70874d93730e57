/*
 * Tab host offering two fragments, creating a virtual card first and linking an existing card
 * second, each given its tab title as a "title" argument. The second tab's title depends on a
 * configuration flag.
 */
package co.tallato.manage.createOrLinkVirtualCard

import android.os.Bundle
import androidx.fragment.app.Fragment
import co.tallato.R
import co.tallato.base.TabsActivity
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardFragment
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardFragment

/**
 * Two tabs: create a virtual card, or link a card the user already holds.
 */
class CreateOrLinkCardActivity : TabsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.fare_medium_create_virtual_card))
    }

    override fun useHamburgerMenu() = false

    override fun getFragmentsForTabs(): List<Fragment> = listOf(
            CreateVirtualCardFragment.newInstance().titled(R.string.fare_medium_create_virtual_card),
            LinkExistingCardFragment.newInstance().titled(
                    if (confHelper.useLinkPhysicalCardString) R.string.fare_medium_link_physical_card else R.string.fare_medium_link_existing_card))

    /**
     * Replaces the fragment's arguments with a new bundle that holds only the title.
     */
    private fun Fragment.titled(title: Int) = apply {
        arguments = Bundle().apply { putString("title", this@CreateOrLinkCardActivity.getString(title)) }
    }
}
