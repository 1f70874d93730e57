/*
 * Feeds a ViewPager with one ManageCardActionFragment per menu group, titled by the group's
 * header.
 */
package co.tallato.manage

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import co.tallato.sdk.model.menu.MenuGroup

class ManageCardOptionAdapter(fm: FragmentManager, private val menuGroups: List<MenuGroup>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): ManageCardActionFragment {
        // Each page gets its own ArrayList copy of that group's items.
        return ManageCardActionFragment.Companion.newInstance(ArrayList(menuGroups[position].menuItems))
    }

    override fun getCount(): Int {
        return menuGroups.size
    }

    override fun getPageTitle(position: Int): String? {
        return menuGroups[position].header
    }
}
