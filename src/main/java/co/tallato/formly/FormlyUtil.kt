/*
 * Turns HTML and auto-detected links in a TextView into clickable spans that open their URL in a
 * Custom Tab, and tints the first layer of a button background. setTextViewHTML parses the HTML
 * with Util.fromHtml and swaps each URLSpan for a ClickToWebViewRedirectSpan through
 * makeLinkClickable. It then sets the text, reads it back, swaps again and installs
 * LinkMovementMethod. A tap on a span builds a CustomTabsIntent tinted with the primary color and
 * passes it to CustomTabsActivityHelper with a WebViewFallback.
 */
package co.tallato.formly

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import co.tallato.customtabs.CustomTabsActivityHelper
import co.tallato.customtabs.CustomTabsHelper
import co.tallato.customtabs.WebViewFallback
import co.tallato.massdot.R
import co.tallato.widgets.util.Util

object FormlyUtil {


    /**
     * Click target that holds the url and the link text taken from the URLSpan it replaced.
     */
    private class ClickToWebViewRedirectSpan constructor(
        private val url: String,
        private val title: String
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            val context = widget.context
            // A tap opens something only when the view's context is an Activity; with any other
            // context the click does nothing.
            if (context is Activity) {
                val intent = CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(widget.context, R.color.colorPrimary))
                        .enableUrlBarHiding()
                        .setShowTitle(true)
                        .build()

                CustomTabsHelper.addKeepAliveExtra(widget.context, intent.intent)
                // A new WebViewFallback is passed with every click, together with the keep-alive
                // intent built above.
                CustomTabsActivityHelper.openCustomTab( widget.context, intent, url, WebViewFallback())

            }

        }
    }





    /**
     * Puts a redirect span over the same range with the same flags, then drops the URLSpan, so the
     * link keeps its look and position; for an anchor on "here" in "Tap here", start is 4, end is
     * 8 and title is "here".
     */
    private fun makeLinkClickable(strBuilder: SpannableStringBuilder,
                                  span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val title = strBuilder.subSequence(start, end).toString()
        val url = span.url

        val clickableSpan = ClickToWebViewRedirectSpan(url, title)

        strBuilder.setSpan(clickableSpan, start, end, flags)
        strBuilder.removeSpan(span)
    }



    /**
     * Only layer 0 of a LayerDrawable is tinted, with SRC_ATOP; other layers and drawables that
     * are not LayerDrawables are left as they are.
     */
    @JvmStatic fun themeButtonBackground(drawableToTheme: Drawable, color : Int){
        if(drawableToTheme is LayerDrawable){
            val innerDrawable = drawableToTheme.getDrawable(0)
            innerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setTextViewHTML(textView: TextView, text: String) {
        // Setting autoLinkMask makes the view add its own URLSpans whenever text is assigned,
        // which the second pass below relies on.
        textView.autoLinkMask = Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS or Linkify.MAP_ADDRESSES
        textView.linksClickable = true
        text.let {
            val htmlBuilder = SpannableStringBuilder(Util.fromHtml(it))
            // Every HTML anchor becomes a redirect span before the text reaches the view.
            for (span in htmlBuilder.getSpans(0, htmlBuilder.length, URLSpan::class.java)) {
                makeLinkClickable(htmlBuilder, span)
            }
            textView.text = htmlBuilder
        }


        // The text is read back after it is set, so it holds the HTML anchors, already replaced
        // above, and also the URLSpans added by autoLinkMask. Those URLSpans are replaced here.
        val currentText = textView.text
        val strBuilder = SpannableStringBuilder(currentText)
        val urls = strBuilder.getSpans(0, currentText.length, URLSpan::class.java)

        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        textView.text = strBuilder
        // Without LinkMovementMethod the ClickableSpans in a TextView get no taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

}
