/*
 * Image view that strokes a circle over the drawn image, centred in the view. The stroke uses the
 * image tint's default colour when a tint is set and strokeColor otherwise.
 */
package co.tallato.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import co.tallato.widgets.util.Util

class CircleBorderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

  private val strokePaint = Paint()
  var strokeWidth: Int
  var strokeColor: Int

  init {
    strokeWidth = Util.dpToPx(2.0)
    strokeColor = Color.BLACK

    strokePaint.flags = Paint.ANTI_ALIAS_FLAG
    strokePaint.color = strokeColor
    strokePaint.style = Paint.Style.STROKE
    strokePaint.strokeWidth = strokeWidth.toFloat()
  }

  private val currentTintedColor: Int
    get() = if (imageTintList == null) {
      strokeColor
    } else {
      // The tint color is used for drawing; strokeColor is kept for when the tint is removed.
      imageTintList?.defaultColor ?: Color.BLACK
    }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The colour is read again on each draw, so tint changes show up at the next invalidate.
    strokePaint.color = currentTintedColor
    // The radius is half the smaller side minus the full stroke width, using integer division. For
    // a 100×80 px view with a 6 px stroke, it is 40 − 6 = 34. The stroke is centred on that
    // radius, so its outer edge sits at 37.
    val radius = Math.min(width, height) / 2 - strokeWidth
    canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius.toFloat(), strokePaint)
  }

  /**
   * This updates both the paint and the field, because onDraw uses the field for the radius and
   * the paint for drawing.
   */
  fun setBorderStrokeWidth(sizeInPx: Int) {
    strokePaint.strokeWidth = sizeInPx.toFloat()
    strokeWidth = sizeInPx
    invalidate()
  }
}
