package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner that reports position 0 while a click is being handled.
 */
class CustomSpinnerSelection @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatSpinner(context, attrs, defStyle) {

  /**
   * Flag indicating if item should be selected.
   */
  private var selectionEnabled: Boolean = false

  init {
    selectionEnabled = true
  }

  /**
   * Returns 0 while selection is disabled.
   */
  override fun getSelectedItemPosition(): Int {
    return if (!selectionEnabled) 0 else super.getSelectedItemPosition()

  }

  /**
   * Set flag to not to consider the selection when set the selected item.
   */
  override fun performClick(): Boolean {
    // Any getSelectedItemPosition call made inside super.performClick, such as while the popup
    // opens, sees 0. The real position returns afterwards.
    selectionEnabled = false
    val value = super.performClick()
    selectionEnabled = true
    return value
  }

}
