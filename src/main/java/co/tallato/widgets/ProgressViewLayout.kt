/*
 * A FrameLayout that adds one centred, indeterminate ProgressBar when it is constructed;
 * setProgressColor tints the spinner and fills the layout's own background.
 */
package co.tallato.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinning progress indicator on a background of its own.
 */
class ProgressViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private val progressBar = ProgressBar(context).apply { isIndeterminate = true }

    init {
        // Added in init, so the spinner exists whichever constructor overload is used.
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    fun setProgressColor(progressColor: Int, backgroundColor: Int) {
        // Both arguments are colour ints, not colour resource ids.
        progressBar.indeterminateTintList = ColorStateList.valueOf(progressColor)
        setBackgroundColor(backgroundColor)
    }
}
