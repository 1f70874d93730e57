/*
 * Checks the add-card rules on real EditText fields under Robolectric, alongside brand lookup by
 * number prefix or type name. The number, expiry and CVV validators are attached both as an input
 * filter behind a DigitsKeyListener and as a text watcher, so each setText passes through them.
 * isValid is then read for the latest text. The zip validator is only a watcher, so its field
 * accepts any character.
 */
package co.tallato.payments

import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import co.tallato.add_payment_card.PaymentCard
import co.tallato.add_payment_card.validators.CardCvvValidator
import co.tallato.add_payment_card.validators.CardExpirationValidator
import co.tallato.add_payment_card.validators.CardNumberValidator
import co.tallato.add_payment_card.validators.ZipCodeValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The add-card form's rules: brands, numbers, expiry, security codes and zip codes. */
@RunWith(RobolectricTestRunner::class)
class CardRulesTest {

    /**
     * Android applies a field's filters in array order, so the DigitsKeyListener strips non-digits
     * before the given validator sees the text.
     */
    private fun field(vararg filters: InputFilter) = EditText(ApplicationProvider.getApplicationContext()).apply {
        this.filters = arrayOf(DigitsKeyListener(), *filters)
    }

    @Test
    fun brandsAreToldApartByTheirFirstDigits() {
        assertEquals(PaymentCard.VISA, PaymentCard.fromPaymentCardNumber("4111"))
        assertEquals(PaymentCard.MASTERCARD, PaymentCard.fromPaymentCardNumber("5500"))
        // Numbers starting 2221 resolve to MasterCard as well as those starting with 5.
        assertEquals(PaymentCard.MASTERCARD, PaymentCard.fromPaymentCardNumber("2221000000000009"))
        assertEquals(PaymentCard.AMERICAN_EXPRESS, PaymentCard.fromPaymentCardNumber("3782"))
        assertEquals(PaymentCard.DISCOVER, PaymentCard.fromPaymentCardNumber("6011"))
        // A leading digit that matches no brand falls back to DEFAULT.
        assertEquals(PaymentCard.DEFAULT, PaymentCard.fromPaymentCardNumber("9"))
        // An American Express number asks for a four-digit security code.
        assertEquals(4, PaymentCard.fromPaymentCardNumber("3782").cvvLength)
        assertEquals(PaymentCard.MASTERCARD, PaymentCard.fromPaymentCardType("mastercard"))
    }

    @Test
    fun aNumberIsValidAtItsBrandsLengthWithTheLuhnCheck() {
        val validator = CardNumberValidator()
        val number = field(validator).apply { addTextChangedListener(validator) }
        // Fifteen digits is one short for Visa, so the full-length check fails.
        number.setText("411111111111111")
        assertFalse(validator.hasFullLengthText())
        number.setText("4111111111111111")
        assertTrue(validator.isValid)
        // This has the same length as the valid number, but its last digit breaks the Luhn sum, so
        // it is invalid.
        number.setText("4111111111111112")
        assertFalse(validator.isValid)
        // A seventeen-digit Visa entry is not valid, even though its first sixteen digits pass.
        number.setText("41111111111111113")
        assertFalse(validator.isValid)
        // Fifteen digits is full length for an American Express number starting 37, and this one
        // passes the Luhn check.
        number.setText("378282246310005")
        assertTrue(validator.isValid)
    }

    @Test
    fun expiryGetsItsSeparatorAndMustBeARealMonthNotPast() {
        val validator = CardExpirationValidator()
        val expiry = field(validator).apply { addTextChangedListener(validator) }
        expiry.setText("1299")
        // The validator inserts the slash after the two month digits.
        assertEquals("12/99", expiry.text.toString())
        assertTrue(validator.isValid)
        // Month 13 is rejected even with a future year.
        expiry.setText("1399")
        assertFalse(validator.isValid)
        // 0120 means January 2020, which is already past, so it fails.
        expiry.setText("0120")
        assertFalse(validator.isValid)
    }

    @Test
    fun securityCodeFollowsTheBrandAndZipCodeItsBounds() {
        val cvv = CardCvvValidator(3)
        val cvvField = field(cvv).apply { addTextChangedListener(cvv) }
        cvvField.setText("123")
        assertTrue(cvv.isValid)
        // Raising the required length to 4 makes the same three digits invalid without retyping
        // them.
        cvv.setRequiredLength(4)
        assertFalse(cvv.isValid)

        // With bounds 10 and 3, two characters are too short and five fit.
        val zip = ZipCodeValidator(10, 3)
        // This field has no digit filter, so the # reaches the validator, which rejects it.
        val zipField = EditText(ApplicationProvider.getApplicationContext<android.content.Context>()).apply { addTextChangedListener(zip) }
        zipField.setText("02")
        assertFalse(zip.isValid)
        zipField.setText("02108")
        assertTrue(zip.isValid)
        zipField.setText("021#8")
        assertFalse(zip.isValid)
    }
}
