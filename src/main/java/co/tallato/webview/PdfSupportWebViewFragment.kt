/*
 * Wraps PDF links in an embedded online viewer and keeps the base fragment's loading indicator in
 * step with each page load. onPageStarted saves the title the WebView still shows from the
 * previous page. onPageFinished compares the new title with it and reloads the embedded viewer URL
 * a bounded number of times, using retryCount as shared state. HTTP auth requests get fixed
 * credentials only for the host passed in at creation. SSL errors and load errors stop the load or
 * the loading indicator.
 */
package co.tallato.webview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import co.tallato.massdot.R
import timber.log.Timber

class PdfSupportWebViewFragment : WebViewFragment() {


  private var usingPdfViewer = false
  private var retryCount = 0
  private var pageTitle = ""

  /**
   * Every override below either ends with hideLoading or hands off to a new load, so the indicator
   * shown in onPageStarted does not stay on screen after a failure.
   */
  override fun getWebViewClient(): WebViewClient {

    return object : WebViewClient() {

      override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        hideLoading()
        // Reload the embedded viewer while it still shows the previous page's title
        if (view.title == pageTitle && url.contains("https://drive.google.com/viewerng/viewer?embedded=true&url=") && retryCount <= 7) {
          // retryCount starts at 0 and the check allows values up to 7, so one page gets at most 8
          // reloads. On the ninth finish with the same title, the else branch runs and resets the
          // counter.
          retryCount += 1
          view.loadUrl(url)
        } else {
          retryCount = 0
        }
      }

      override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        usingPdfViewer = false
        // The new page has not loaded yet, so this is the title of the page being left;
        // onPageFinished relies on that.
        pageTitle = view.title ?: ""
        showLoading()
      }

      override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        hideLoading()
        Timber.i("onReceivedError() called with: errorCode = [$errorCode], description = [$description], failingUrl = [$failingUrl]")
      }

      /**
       * This request-based overload may also be called for subresources, not only the main page,
       * so a failed image can hide the indicator too.
       */
      override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        Timber.e("onReceivedError() called with: view = [ %s ], request = [%s], error = [%s]", view, request, error)
        hideLoading()
      }

      override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {
        // The credentials go only to the host of the page this screen opened; any other host is
        // refused.
        if (host != null && host == Uri.parse(arguments?.getString("url").orEmpty()).host) {
          handler.proceed("HTTP_AUTH_USERNAME", "HTTP_AUTH_PASSWORD")
        } else {
          // This also runs when the "url" argument is missing, because parsing an empty string
          // yields a null host.
          handler.cancel()
        }
      }

      override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        Timber.e("onReceivedHttpError() called with: view = [%s], request = [%s], errorResponse = [%s]", view, request, errorResponse)
        hideLoading()
      }

      override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling aborts the load, so the page is never shown over an invalid certificate. The
        // dialog appears only while the fragment is attached to an activity.
        handler?.cancel()
        activity?.let {

          hideLoading()

          val builder = AlertDialog.Builder(it)
          val message = R.string.login_popup_notification_error_ssl_cert_invalid
          builder.setMessage(message)
          builder.setNegativeButton(R.string.popup_cancel) { dialog, which -> dialog.dismiss() }
          val dialog = builder.create()
          dialog.show()
        }
      }

      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        var mUrl = url
        if (url.endsWith(".pdf") && !url.contains("drive.google.com") && !url.contains("docs.google.com")) {
          mUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(url)}"
          view.stopLoading()
          view.clearCache(false)
          view.loadUrl(mUrl)
          usingPdfViewer = true
          // Returning true tells the WebView this navigation is handled here. Returning false lets
          // it load the original URL.
          return true
        }
        return false
      }
    }
  }


  companion object {

    @JvmStatic
    fun newInstance(url: String, title: String): PdfSupportWebViewFragment {
      // The "url" key stored here is read back by the HTTP auth check.
      return PdfSupportWebViewFragment()
        .apply { arguments = Bundle().apply { putString("url", url);putString("title", title) } }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
