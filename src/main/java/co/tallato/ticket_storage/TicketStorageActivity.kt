/*
 * Shows the ticket storage screen: it marks its navigation item, takes the toolbar title from the
 * app's configuration and hosts the fragment in R.id.container.
 */
package co.tallato.ticket_storage

import android.os.Bundle

import co.tallato.base.MasterActivity
import co.tallato.massdot.R

/**
 * Hosts the ticket storage settings, opened from the configured menu item.
 */
class TicketStorageActivity : MasterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("ticket_storage")
        setToolbarTitle(confHelper.getNavigationMenuScreenTitleFromTheConfig("ticket_storage"))
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, TicketStorageFragment.newInstance()).commit()
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_ticket_storage

    override fun useHamburgerMenu(): Boolean = false
}
