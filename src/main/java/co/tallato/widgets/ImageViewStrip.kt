/*
 * Shows a horizontal row of drawables. Each call to setImageResources clears the row, then adds
 * one ImageView per resource ID in list order. Each image fills the strip's height, keeps its
 * aspect ratio, is vertically centered and has a 2 dp margin on each side, so neighbors sit 4 dp
 * apart.
 */
package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import co.tallato.widgets.util.Util

class ImageViewStrip constructor(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun setImageResources(imageResources: List<Int>) {
        removeAllViews()
        for (imageResource in imageResources) {
            var view = ImageView(context)
            view.setImageResource(imageResource)
            view.adjustViewBounds = true
            var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.setMargins(Util.dpToPx(2.0), 0, Util.dpToPx(2.0), 0)
            params.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = params
            addView(view)
        }
        invalidate()
    }
}
