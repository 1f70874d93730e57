/*
 * Base for four card screens: each subclass names one fragment, and the base inflates a shared
 * container, sets the toolbar title from the intent and adds that fragment on first creation.
 * fareMedium reads the intent again on every access, so it reflects whatever the launching intent
 * carried.
 */
package co.tallato.manage

import android.os.Bundle
import androidx.fragment.app.Fragment
import co.tallato.R
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.init_fare_capping.InitFareCappingFragment
import co.tallato.manage.available_passes.AvailablePassesFragment
import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumFragment
import co.tallato.manage.remove_physical_card.RemovePhysicalFareMediumFragment

/**
 * Hosts one card action screen for the card in the "fare_media" extra, titled by "title".
 */
abstract class FareMediumHostActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_fare_medium_host

    protected val fareMedium: FareMedium?
        get() = intent.getParcelableExtra("fare_media")

    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title"))
        // Skipped on recreation because the fragment manager restores the earlier fragment, and
        // replacing it would lose that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, createFragment()).commit()
        }
    }

    class AvailablePasses : FareMediumHostActivity() {
        override fun createFragment() = AvailablePassesFragment.newInstance()
    }

    class InitFareCapping : FareMediumHostActivity() {
        override fun createFragment() = InitFareCappingFragment.newInstance(fareMedium, null)
    }

    class RemoveVirtualCard : FareMediumHostActivity() {
        override fun createFragment() = RemoveVirtualFareMediumFragment.newInstance().apply {
            // Of the four screens, only this one and InitFareCapping hand the card to their
            // fragment; the other two pass it nothing.
            arguments = Bundle().apply { putParcelable("fare_media", fareMedium) }
        }
    }

    class RemovePhysicalCard : FareMediumHostActivity() {
        override fun createFragment() = RemovePhysicalFareMediumFragment.newInstance()
    }
}
