/*
 * Checks a card security code against a length that can change when the card brand changes. The
 * filter caps the field at 4 characters. The field is full at the required length and valid only
 * when it has exactly that many digits.
 */
package co.tallato.add_payment_card.validators

import android.text.Spanned

/** A security code of exactly the length the card's brand uses. */
class CardCvvValidator(private var requiredLength: Int) : TextValidator() {

    fun setRequiredLength(requiredLength: Int) {
        this.requiredLength = requiredLength
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left after the replaced span is removed. For example, with "12" in the field and
        // "345" pasted at the end, room is 4 − 2 = 2, so only "34" is kept; null keeps the input
        // as typed.
        val room = MAX_LENGTH - (dest.length - (dend - dstart))
        return if (end - start > room) source.subSequence(start, start + maxOf(room, 0)) else null
    }

    override fun hasFullLengthText() = text.length >= requiredLength

    /**
     * With a required length of 3, "1234" passes hasFullLengthText but fails here.
     */
    override fun isTextValid() = text.length == requiredLength && text.all { it.isDigit() }

    private companion object {
        const val MAX_LENGTH = 4
    }
}
