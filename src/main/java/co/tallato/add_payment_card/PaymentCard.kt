package co.tallato.add_payment_card

import androidx.annotation.DrawableRes
import co.tallato.massdot.R

/**
 * Card brands, told apart by the first digits of the number (DEFAULT when none matches), with
 * the length of their numbers and security codes.
 */
enum class PaymentCard(
    val cardName: String,
    private val prefixes: List<IntRange>,
    val numberLength: Int,
    val cvvLength: Int,
    @DrawableRes val typeImage: Int
) {
    AMERICAN_EXPRESS("AmericanExpress", listOf(34..34, 37..37), 15, 4, R.drawable.ic_card_amex),
    DINERS_CLUB("DinersClub", listOf(300..305, 36..36, 38..39), 14, 3, R.drawable.ic_card_diners),
    DISCOVER("Discover", listOf(6011..6011, 644..649, 65..65), 16, 3, R.drawable.ic_card_discover),
    JCB("JCB", listOf(3528..3589), 16, 3, R.drawable.ic_card_jcb),
    MASTERCARD("MasterCard", listOf(51..55, 2221..2720), 16, 3, R.drawable.ic_card_mastercard),
    UNION_PAY("UnionPay", listOf(62..62), 16, 3, R.drawable.ic_card_unionpay),
    VISA("Visa", listOf(4..4), 16, 3, R.drawable.ic_card_visa),
    DEFAULT("Default", emptyList(), 16, 3, R.drawable.ic_card_default);

    companion object {
        @JvmStatic
        fun fromPaymentCardNumber(number: String): PaymentCard = values().firstOrNull { card ->
            card.prefixes.any { range ->
                val length = range.first.toString().length
                number.length >= length && number.substring(0, length).toInt() in range
            }
        } ?: DEFAULT

        /** The brand named by the server, e.g. "visa" or "MasterCard". */
        @JvmStatic
        fun fromPaymentCardType(type: String): PaymentCard =
            values().firstOrNull { it.cardName.equals(type, ignoreCase = true) } ?: DEFAULT
    }
}
