package co.tallato.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri

object CustomTabsHelper {
    private const val EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE"
    private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    /**
     * Asks the browser to keep this app's process alive while the tab is open.
     */
    @JvmStatic
    fun addKeepAliveExtra(context: Context, intent: Intent) {
        intent.putExtra(EXTRA_CUSTOM_TABS_KEEP_ALIVE, Intent().setPackage(context.packageName))
    }

    /**
     * The package of a browser that handles the url and offers Custom Tabs, or null.
     */
    @JvmStatic
    fun getPackageNameToUse(context: Context, url: String): String? {
        val pm = context.packageManager
        val browsers = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0)
        return browsers.map { it.activityInfo.packageName }.firstOrNull { pkg ->
            pm.resolveService(Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg), 0) != null
        }
    }
}
