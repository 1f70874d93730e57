/*
 * Hosts the autoload screen without a hamburger menu; it takes its toolbar title and fare media id
 * from intent extras and places the autoload fragment into the container view.
 */
package co.tallato.autoload

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

class AutoloadActivity : MasterActivity() {
    override fun getLayoutRes() = R.layout.activity_autoload

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // With no extras, the title passed is null.
        setToolbarTitle(bundle?.getString("title"))

        // The second argument is always null here, and the fragment title comes from resources,
        // not from the intent.
        replaceFragment(AutoloadFragment.newInstance(
            intent.getStringExtra("fare_media_id"),
            null,
            getString(R.string.autoload_title)), R.id.container)
    }
}
