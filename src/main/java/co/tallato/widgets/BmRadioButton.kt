/*
 * Radio button built in code for a RadioGroup. It is a fixed 48×36 dp cell with 2 dp margins and
 * centred text, and selector resources for background and text colour show the checked state.
 */
package co.tallato.widgets

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import co.tallato.massdot.R
import co.tallato.widgets.util.Util

class BmRadioButton(context: Context) : RadioButton(context) {

  init {
    val params = RadioGroup.LayoutParams(Util
        .dpToPx(48.0), Util.dpToPx(36.0))
    params.setMargins(Util.dpToPx(2.0), Util.dpToPx(2.0), Util.dpToPx(2.0), Util.dpToPx(2.0))

    layoutParams = params
    gravity = Gravity.CENTER

    // An empty StateListDrawable draws nothing, which hides the usual radio circle and leaves only
    // the background to show the state.
    buttonDrawable = StateListDrawable()
    background = ContextCompat.getDrawable(context, R.drawable.selector_background_radio_button_amount)
    setTextColor(ContextCompat.getColorStateList(context,
        R.color.selector_text_color_radio_button_amount))
  }
}
