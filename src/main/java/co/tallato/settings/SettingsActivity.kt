/*
 * Hosts the settings screen, marks the settings entry in the navigation view and takes its toolbar
 * title from the config. A successful result for request 120 that carries data is passed to the
 * embedded SettingsFragment's Elerts report dialog.
 */
package co.tallato.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.massdot.R

class SettingsActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_settings

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 120 && resultCode == Activity.RESULT_OK && data != null) {
            val messageExtras = data.extras?.getString("elert_error_message",
                null)
            val errorExtras = data.extras?.getInt("elert_error_code")
            val settingsFragment =
                supportFragmentManager.findFragmentById(R.id.fragment) as SettingsFragment
            // Success means no error message came back. Bundle.getInt yields 0 when no code was
            // sent, which the fragment shows as a connection error.
            settingsFragment.showElertsDialog(messageExtras == null,
                messageExtras, errorExtras)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("settings")
        toolbarTitle =
            confHelper.getNavigationMenuScreenTitleFromTheConfig("settings")
    }
}
