package co.tallato.add_payment_card.validators

/** A required field: any text that is not blank. */
class EmptyValidator : TextValidator() {
    override fun hasFullLengthText() = text.isNotBlank()

    override fun isTextValid() = true
}
