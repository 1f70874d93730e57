package co.tallato.add_payment_card.validators

import android.text.InputFilter
import android.text.Spanned
import co.tallato.add_payment_card.Helper.TextWatcherHelper

/**
 * Follows the text of one field (as its watcher) and may shape what is typed (as its filter).
 * The field is valid once its text is complete and correct.
 */
abstract class TextValidator : TextWatcherHelper(), InputFilter {

    protected var text: String = ""

    override fun afterTextChanged(editable: android.text.Editable?) {
        text = editable?.toString() ?: ""
    }

    /** Accepts what is typed as it is. */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? = null

    abstract fun hasFullLengthText(): Boolean

    abstract fun isTextValid(): Boolean

    val isValid: Boolean
        get() = hasFullLengthText() && isTextValid()
}
