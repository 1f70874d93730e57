package co.tallato.add_payment_card.validators

import android.text.Spanned
import co.tallato.add_payment_card.PaymentCard

/** A card number: as many digits as its brand has, passing the Luhn check. */
class CardNumberValidator : TextValidator() {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val room = MAX_LENGTH - (dest.length - (dend - dstart))
        return if (end - start > room) source.subSequence(start, start + maxOf(room, 0)) else null
    }

    override fun hasFullLengthText() = text.length >= PaymentCard.fromPaymentCardNumber(text).numberLength

    override fun isTextValid() = text.all { it.isDigit() } && luhn(text) &&
        text.length == PaymentCard.fromPaymentCardNumber(text).numberLength

    companion object {
        private const val MAX_LENGTH = 19

        /** Every second digit from the right is doubled; the digit sum must end in 0. */
        fun luhn(number: String): Boolean {
            if (number.isEmpty()) return false
            var sum = 0
            number.reversed().forEachIndexed { index, c ->
                var digit = c - '0'
                if (index % 2 == 1) {
                    digit *= 2
                    if (digit > 9) digit -= 9
                }
                sum += digit
            }
            return sum % 10 == 0
        }
    }
}
