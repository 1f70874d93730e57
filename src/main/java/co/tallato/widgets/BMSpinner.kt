/*
 * Spinner that passes every accessibility event on to the base class except TYPE_VIEW_SELECTED, so
 * selection changes send no view-selected event. All other behaviour is inherited.
 */
package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class BMSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatSpinner(context, attrs, defStyleAttr) {
  override fun sendAccessibilityEvent(eventType: Int) {
    //don't send view-selected accessibility events
    if (eventType != android.view.accessibility.AccessibilityEvent.TYPE_VIEW_SELECTED) {
      super.sendAccessibilityEvent(eventType)
    }
  }
}
