package co.tallato.acknowledgements

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment

class AcknowledgementsActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_acknowledgements

    override fun useHamburgerMenu() = false

    private fun getLibraryFragment(): LibsSupportFragment {
        // The library reads its library definitions through these string resource fields, which is
        // why the co.tallato R class is passed here and not the app's own R.
        return LibsBuilder()
            .withFields(co.tallato.R.string::class.java.fields)
            .withAboutIconShown(true)
            .withAboutVersionShown(true)
            .withActivityTitle(getString(R.string.settings_acknowledgements))
            .withAboutAppName(getString(R.string.app_name))
            .withSortEnabled(true)
            .supportFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Highlights the settings entry in the navigation view, because this screen opens from
        // settings.
        setNavigationViewCheckedItem("settings")
        setToolbarTitle(R.string.settings_acknowledgements)
        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment, getLibraryFragment())
            commit()
        }
    }
}
