/*
 * Opens WebViewActivity under Robolectric in two ways: from SchedulesActivity's navigation drawer,
 * by following the intent it starts, and from an intent carrying the extras a notification link
 * uses. find walks a view tree for a view of a given type that passes a test. The assertions read
 * the shadow WebView's last loaded url and call the activity's WebViewClient directly for link,
 * PDF, HTTP sign-in and page-start handling.
 */
package co.tallato.webview

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.tallato.R
import co.tallato.schedules.SchedulesActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web viewer, from the drawer's web item and from a notification's link. */
@RunWith(RobolectricTestRunner::class)
class WebViewerTest {

    /**
     * Depth first, children in index order: the view itself is tried before its children and the
     * first match wins, and the result is null when nothing below matches.
     */
    private fun <T : View> find(view: View, type: Class<T>, match: (T) -> Boolean = { true }): T? = when {
        type.isInstance(view) && match(type.cast(view)!!) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type, match) }
        else -> null
    }

    @Test
    fun drawerWebItemOpensItsPage() {
        // Called only so the test backend is set up; its result is not used.
        TestBackend.get()
        val drawerScreen = Robolectric.buildActivity(SchedulesActivity::class.java).setup().get()
        // The drawer's items are rows of a RecyclerView inside nav_view, so they exist only once
        // it has laid them out.
        val menu = find(drawerScreen.findViewById(R.id.nav_view), RecyclerView::class.java)!!
        Looper.waitFor { menu.childCount > 0 }
        // The match is the item's text view, and the click goes to its parent row.
        find(menu, TextView::class.java) { it.text == "Rider Guide" }!!.let { it.parent as View }.performClick()

        val intent = shadowOf(drawerScreen).nextStartedActivity
        val viewer = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        Looper.waitFor { find(viewer.findViewById(R.id.container), WebView::class.java) != null }
        val page = find(viewer.findViewById(R.id.container), WebView::class.java)!!
        // The page's url is the SDK's base url followed by pages/rider_guide.
        assertEquals(TallatoSDK.SDKUtility.baseOvertureUrl + "pages/rider_guide", shadowOf(page).lastLoadedUrl)
        assertEquals("Rider Guide", viewer.supportActionBar!!.title)
        assertEquals(true, viewer.useHamburgerMenu())
        // Opens a real HTTP connection to the loaded url and needs status 200, so the test backend
        // must serve that page.
        assertEquals(200, (java.net.URL(shadowOf(page).lastLoadedUrl).openConnection() as java.net.HttpURLConnection).responseCode)
    }

    @Test
    fun notificationLinkOpensPdfsInTheDocumentViewer() {
        TestBackend.get()
        val pages = TallatoSDK.SDKUtility.baseOvertureUrl + "pages/"
        // As the notification detail screen opens its link.
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebViewActivity::class.java)
            .putExtra("url", pages + "service_change")
            .putExtra("title", "Service change")
            .putExtra("pdfsupport", true)
            .putExtra("notification", true)
        val viewer = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        Looper.waitFor { find(viewer.findViewById(R.id.container), WebView::class.java) != null }
        val page = find(viewer.findViewById(R.id.container), WebView::class.java)!!
        // Taken from the WebView itself, so the checks below exercise the client the activity
        // installed.
        val client = page.webViewClient

        // false leaves the load to the WebView, so ordinary pages stay in it.
        assertEquals(false, client.shouldOverrideUrlLoading(page, pages + "map"))
        // true means the client handled the PDF itself, by loading the hosted document viewer with
        // the PDF's url, encoded by Uri.encode, as its url parameter.
        assertEquals(true, client.shouldOverrideUrlLoading(page, pages + "fares.pdf"))
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=${android.net.Uri.encode(pages + "fares.pdf")}",
            shadowOf(page).lastLoadedUrl)

        // Sign-in credentials go only to the host of the page the screen opened.
        val answers = mutableListOf<String>()
        // Each call is recorded, so the list shows which answer the client chose for each host.
        val handler = object : android.webkit.HttpAuthHandler() {
            override fun proceed(username: String?, password: String?) { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        // A host other than the opened page's must get cancel, and the page's own host must get
        // proceed, in that order.
        client.onReceivedHttpAuthRequest(page, handler, "elsewhere.example.com", "realm")
        client.onReceivedHttpAuthRequest(page, handler, android.net.Uri.parse(pages).host, "realm")
        assertEquals(listOf("cancel", "proceed"), answers)

        // A fresh WebView has no title yet, as on the very first page start: no crash.
        val fresh = WebView(viewer)
        // Built with the activity as context and never loaded, so its title is still null; the
        // call below passes as long as it does not throw.
        assertEquals(null, fresh.title)
        client.onPageStarted(fresh, pages + "service_change", null)
    }
}
