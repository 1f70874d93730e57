package co.tallato.customtabs

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

object CustomTabsActivityHelper {

    interface CustomTabFallback {
        fun openUri(context: Context, uri: Uri)
    }

    /**
     * Opens the url in a Custom Tab, or hands it to the fallback when no browser offers them.
     */
    @JvmStatic
    fun openCustomTab(context: Context, customTabsIntent: CustomTabsIntent, url: String, fallback: CustomTabFallback?) {
        val uri = Uri.parse(url)
        val packageName = CustomTabsHelper.getPackageNameToUse(context, url)
        if (packageName == null) {
            fallback?.openUri(context, uri)
        } else {
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.launchUrl(context, uri)
        }
    }
}
