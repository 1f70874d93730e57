package co.tallato.add_payment_card.validators

/** A zip or postal code of [minLength] to [maxLength] letters, digits, spaces or hyphens. */
class ZipCodeValidator(private val maxLength: Int, private val minLength: Int) : TextValidator() {
    override fun hasFullLengthText() = text.trim().length >= minLength

    override fun isTextValid() = text.trim().length <= maxLength && text.trim().matches(Regex("[A-Za-z0-9 -]+"))
}
