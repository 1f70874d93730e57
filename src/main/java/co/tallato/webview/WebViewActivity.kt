/*
 * Hosts one web fragment in R.id.container, built from the "url" and "title" intent extras. The
 * "pdfsupport" extra picks the PDF-aware variant. Without a url or title, the activity finishes
 * right away. Back first walks the fragment's web history and only then leaves the screen.
 */
package co.tallato.webview

import android.app.ActivityManager
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.MasterActivity
import co.tallato.domain.model.notification.Notification
import co.tallato.massdot.R
import javax.inject.Inject
import timber.log.Timber

@Suppress("HasPlatformType")
class WebViewActivity : MasterActivity() {

  @Inject
  lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
  private var showHamburgerMenu: Boolean = false
  private var title: String? = null
  private var pdfSupport: Boolean = false

  override fun getLayoutRes() = R.layout.activity_webview

  private fun replaceContainerWithWebViewFragment(url: String) {
    supportFragmentManager.beginTransaction()
      .replace(R.id.container, getWebViewFragment(url))
      .commit()
  }

  /**
   * Relies on onCreate having already set pdfSupport and title and checked both url and title for
   * null, which is what makes the !! safe.
   */
  protected fun getWebViewFragment(url: String?): Fragment {
    return if (pdfSupport) {
      PdfSupportWebViewFragment.newInstance(url!!, title!!)
    } else {
      WebViewFragment.newInstance(url, title)
    }
  }

  override fun onBackPressed() {
    // The cast also matches PdfSupportWebViewFragment, because it extends WebViewFragment.
    val fragment = supportFragmentManager.findFragmentById(R.id.container) as WebViewFragment?
    if (fragment != null && fragment.canGoBack()) {
      fragment.goBack()
    } else {
      val am = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
      val tasks = am.getRunningTasks(10)
      // The default back handling runs only when the first listed task holds just this activity on
      // top. In every other case the activity simply finishes.
      if (tasks[0].numActivities == 1 && tasks[0].topActivity!!.className == this.javaClass.name) {
        super.onBackPressed()
      } else {
        finish()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // This is read before super.onCreate, so useHamburgerMenu already returns the right value if
    // the base class asks for it during its setup.
    showHamburgerMenu = intent.getBooleanExtra("toggle", false)
    super.onCreate(savedInstanceState)
    // Injection must come before analyticsPlatformAdapter is used further down.
    CustomerMobileApp.component.inject(this)
    title = intent.getStringExtra("title")
    val url = intent.getStringExtra("url")
    val notification = intent.getParcelableExtra<Notification>("notification")
    pdfSupport = intent.getBooleanExtra("pdfsupport", false)
    if (null == title || null == url) {
      Timber.e("Webview closed since no url or tite ")
      finish()
      return
    }
    Timber.d("Title: %s \nUrl: %s", title, url)
    setToolbarTitle(title)
    setTitle(title)
    replaceContainerWithWebViewFragment(url)
    analyticsPlatformAdapter.webViewPageDisplayed(title!!)
    if (showHamburgerMenu) {
      setNavigationViewCheckedItem(url)
    }
  }

  override fun useHamburgerMenu(): Boolean {
    return showHamburgerMenu
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The toolbar up button closes the screen directly instead of going back in web history.
      android.R.id.home -> {
        finish()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  companion object
}
