/*
 * A FragmentPagerAdapter with a fixed count of three: getItem builds a new fragment for a
 * position, and getPageTitle picks the matching string. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
 */
package co.tallato.use_tickets.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import co.tallato.massdot.R
import co.tallato.use_tickets.TicketHistoryFragment
import co.tallato.use_tickets.UseTicketsActiveFragment
import co.tallato.use_tickets.UseTicketsAvailableFragment

/**
 * The three pages of the tickets hub: 0 active, 1 available, 2 history. FragmentPagerAdapter tags
 * them "android:switcher:<pager id>:<position>", which is how UseTicketsActivity finds them.
 */
class UseTicketsViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    private val tryToLoadIncommPurchase: Boolean
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 3

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UseTicketsActiveFragment()
        // Only the available page receives tryToLoadIncommPurchase, and any position above 1 falls
        // to history.
        1 -> UseTicketsAvailableFragment.newInstance(tryToLoadIncommPurchase)
        else -> TicketHistoryFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = context.getString(
        when (position) {
            0 -> R.string.use_tickets_active
            1 -> R.string.use_tickets_available
            else -> R.string.use_tickets_history
        }
    )
}
