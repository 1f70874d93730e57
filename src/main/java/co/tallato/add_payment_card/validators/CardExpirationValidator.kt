package co.tallato.add_payment_card.validators

import android.text.Spanned
import java.util.Calendar

/** An expiry typed as MMYY and shown as MM/YY: a real month, not in the past. */
class CardExpirationValidator : TextValidator() {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end).toString()
        var shaped = typed
        // The separator goes in where the typed text reaches the third character.
        if (!dest.contains('/') && !typed.contains('/') && dstart <= 2 && dstart + typed.length > 2) {
            shaped = typed.substring(0, 2 - dstart) + "/" + typed.substring(2 - dstart)
        }
        val room = LENGTH - (dest.length - (dend - dstart))
        if (shaped.length > room) shaped = shaped.take(maxOf(room, 0))
        return if (shaped == typed) null else shaped
    }

    override fun hasFullLengthText() = text.length >= LENGTH

    override fun isTextValid(): Boolean {
        if (!text.matches(Regex("\\d\\d/\\d\\d"))) return false
        val month = text.substring(0, 2).toInt()
        val year = 2000 + text.substring(3).toInt()
        if (month !in 1..12) return false
        val today = Calendar.getInstance()
        val thisYear = today.get(Calendar.YEAR)
        val thisMonth = today.get(Calendar.MONTH) + 1
        return year > thisYear || (year == thisYear && month >= thisMonth)
    }

    private companion object {
        const val LENGTH = 5
    }
}
