/*
 * Base activity that turns the fragments returned by getFragmentsForTabs into titled tabs and
 * pages of a swipeable pager. Each fragment's "title" argument becomes its tab text and
 * accessibility label, and two listeners keep the tab bar and pager in step both ways. Subclasses
 * can turn swiping off and on, or hide and show the tab bar, through the helpers below.
 */
package co.tallato.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import co.tallato.R
import co.tallato.widgets.SwipeToggleViewPager

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_tabs.*

abstract class TabsActivity : MasterActivity(), TabLayout.OnTabSelectedListener {

    private lateinit var pagerAdapter: TabsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tabs are added in list order, and tab index maps to pager page index, so
        // getFragmentsForTabs must return the same order on both calls.
        for (fragment: Fragment in getFragmentsForTabs()) {

            val tab = tabs.newTab()
            val tabTitle = fragment.arguments?.getString("title")
            tab.contentDescription = "$tabTitle ${getString(R.string.tab)}"
            tabs.addTab(tab.setText(tabTitle))
        }

        // The pager gets the fragments from a second call; the tabs above took their titles from
        // the first.
        val tabFragments: List<Fragment> = getFragmentsForTabs()
        pagerAdapter = TabsPagerAdapter(supportFragmentManager, tabFragments)

        swipeToggleViewPager.adapter = pagerAdapter
        // Page swipes select the matching tab, and the next line makes tab taps move the pager.
        swipeToggleViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(swipeToggleViewPager))
        tabs.addOnTabSelectedListener(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun getLayoutRes() = R.layout.activity_tabs

    abstract fun getFragmentsForTabs(): List<Fragment>

    fun enableSwipe() {
        swipeToggleViewPager.setSwipeEnabled(true)
    }

    fun disableSwipe() {
        swipeToggleViewPager.setSwipeEnabled(false)
    }

    fun hideTabLayout() {
        tabs.visibility = View.GONE
    }

    fun showTabLayout() {
        tabs.visibility = View.VISIBLE
    }
}
