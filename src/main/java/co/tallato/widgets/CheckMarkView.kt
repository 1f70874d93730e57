/*
 * Draws a checkmark through BMWLIcons, scaled to fit the view's bounds. Selecting animates
 * progress from 0 to 50 over 200 ms, and deselecting animates it back from 50 to 0. Each frame
 * stores the value and invalidates, and onDraw paints with it. The colour and stroke width come
 * from styled attributes and can be changed later.
 */
package co.tallato.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import co.tallato.R.styleable
import co.tallato.massdot.R
import co.tallato.stylekit.BMWLIcons

class CheckMarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

  @ColorInt private var checkMarkColor: Int = 0
  private var materialWidth: Float = 0.toFloat()
  private var bounds: RectF? = null
  private var animator: ValueAnimator? = null

  private var progress: Float = 0.toFloat()

  init {
    val a = context.obtainStyledAttributes(attrs, styleable.CheckMarkView, defStyle, 0)
    // The indices are positions within the styleable.CheckMarkView array, so they depend on the
    // order of attributes in its declaration.
    materialWidth = a.getDimension(1, 0f)
    checkMarkColor = a.getColor(0, ContextCompat.getColor(context,R.color.colorPrimary))
    a.recycle()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    BMWLIcons.drawCheckmarkMaterial(canvas, bounds, BMWLIcons.ResizingBehavior.AspectFit, checkMarkColor, progress, materialWidth)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
  }

  fun setCheckMarkColor(checkMarkColor: Int) {
    this.checkMarkColor = checkMarkColor
    invalidate()
  }

  fun setMaterialWidth(materialWidth: Float) {
    // No invalidate here, so a new width appears only on the next redraw, such as the next
    // animation frame.
    this.materialWidth = materialWidth
  }

  /** The width in pixels, as Util.dpToPx gives it. */
  fun setMaterialWidth(materialWidth: Int) = setMaterialWidth(materialWidth.toFloat())

  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)

    // The running animator is cancelled so two animators never write progress at the same time.
    if (animator != null) {
      animator?.cancel()
    }

    if (selected) {
      animator = ValueAnimator.ofFloat(0f, 50f)
      animator?.addUpdateListener { animation ->
        progress = animation.animatedValue as Float
        invalidate()
      }
    } else {
      // The new animation always starts at its fixed end value. A deselect at progress 20, for
      // example, first jumps to 50 and then falls back to 0.
      animator = ValueAnimator.ofFloat(50f, 0f)
      animator?.addUpdateListener { animation ->
        progress = animation.animatedValue as Float
        invalidate()
      }
    }

    animator?.interpolator = AccelerateDecelerateInterpolator()
    animator?.duration = 200
    animator?.start()
  }

  companion object

}
