/*
 * Hosts a FareCappingFragment in the container of activity_fare_capping and titles the toolbar
 * from the launching intent's "title" extra, which is null when the intent carries no extras.
 */
package co.tallato.fare_capping

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

class FareCappingActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        setToolbarTitle(bundle?.getString("title"))
        replaceFragment(FareCappingFragment(), R.id.container)
    }

    override fun getLayoutRes() = R.layout.activity_fare_capping
}
