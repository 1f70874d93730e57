/*
 * A fragment hosting a WebView, with JavaScript and DOM storage turned on, that loads the url
 * argument once its view is created. The client from getWebViewClient shows the progress bar when
 * a page starts and hides it when the page finishes. canGoBack and goBack work on the WebView's
 * history; with no view, canGoBack returns false and goBack does nothing.
 */
package co.tallato.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import co.tallato.massdot.R

/**
 * Shows the page at the "url" argument, with a progress indicator while a page loads.
 */
open class WebViewFragment : Fragment() {

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_webview, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        webView = view.findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = this@WebViewFragment.getWebViewClient()
            // Without a url argument nothing is loaded, and the page stays blank.
            arguments?.getString("url")?.let { loadUrl(it) }
        }
    }

    /**
     * An override replaces this client, so it must call showLoading and hideLoading itself to keep
     * the indicator working.
     */
    open fun getWebViewClient(): WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showLoading()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            hideLoading()
        }
    }

    fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    fun canGoBack(): Boolean = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    override fun onDestroyView() {
        // Clearing these references lets the old view tree be freed while the fragment itself
        // lives on.
        webView = null
        progressBar = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String?, title: String?): WebViewFragment =
            WebViewFragment().apply { arguments = Bundle().apply { putString("url", url); putString("title", title) } }
    }
}
