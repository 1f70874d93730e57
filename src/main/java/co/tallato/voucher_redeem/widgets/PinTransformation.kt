package co.tallato.voucher_redeem.widgets

import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View

/**
 * Provides the pin transforms used while the pin widget is masked
 */
class PinTransformation : TransformationMethod {

    /**
     * Masking does not depend on focus, so there is nothing to do here.
     */
    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {

    }

    override fun getTransformation(source: CharSequence, view: View?): CharSequence {
        return PasswordSequence(source)
    }

    /**
     * Holds the given value in char sequence and transforms it to password value
     * @param charSequence of the input value
     */
    class PasswordSequence(private val charSequence: CharSequence) : CharSequence {

        /**
         * Every index yields this bullet, so the masked text keeps the source length but shows
         * none of its characters.
         */
        private val maskChar = '\u2022'
        override val length: Int
            get() = charSequence.length

        override fun get(index: Int): Char {
            return maskChar
        }

        /**
         * Slices stay masked, so layout and selection code never receive the raw characters.
         */
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return PasswordSequence(charSequence.subSequence(startIndex, endIndex))
        }
    }
}
