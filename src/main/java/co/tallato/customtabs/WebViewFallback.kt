package co.tallato.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.tallato.webview.WebViewActivity

/**
 * Shows the link in the app's own web viewer.
 */
class WebViewFallback : CustomTabsActivityHelper.CustomTabFallback {
    override fun openUri(context: Context, uri: Uri) {
        context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", uri.toString()))
    }
}
