/*
 * Opens the acknowledgements screen with the intent the signed-out settings menu item builds,
 * waits for its list to fill, and checks that a text shows the app's version name and code.
 */
package co.tallato.acknowledgements

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.BuildConfig
import co.tallato.CustomerMobileApp
import co.tallato.shared.ActionUtil
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The settings menu's acknowledgements list the libraries whose definitions the app carries. */
@RunWith(RobolectricTestRunner::class)
class AcknowledgementsTest {

    /**
     * Collects the text of every TextView under the view, depth first, so a string can be looked
     * for anywhere on the screen.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Returns the first RecyclerView found depth first, or null while none is in the tree yet; the
     * wait below treats null as no items.
     */
    private fun find(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun listsTheLibraries() {
        // The result is unused; the call is made before the menu config is read.
        TestBackend.get()
        // first throws if no signed-out menu item opens the acknowledgments screen.
        val item = CustomerMobileApp.conf.settingsMenu.signedOutMenuGroups
            .flatMap { it.menuItems }.first { it.action?.screen == "acknowledgments" }
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val screen = Robolectric.buildActivity(AcknowledgementsActivity::class.java, ActionUtil.getIntent(host, item)).setup().get()

        val content = screen.findViewById<View>(co.tallato.R.id.fragment)
        val list = find(content)
        // The about header, then one card a library.
        Looper.waitFor { (list?.adapter?.itemCount ?: 0) > 1 && "AboutLibraries" in texts(content) }
        // The exact form checked is the word Version, the version name, then the version code in
        // parentheses.
        assertTrue(texts(content).any { it.toString() == "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})" })
    }
}
