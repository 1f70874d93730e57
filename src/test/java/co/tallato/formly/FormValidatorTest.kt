/*
 * Builds a FormValidator over a Formly field description and a TextInputLayout. It checks the
 * messages errorFor returns for the required, e-mail, minimum-length and pattern rules, with null
 * meaning the input passes. It also checks how MaskInputFormatter lays typed digits into a mask.
 */
package co.tallato.formly

import androidx.test.core.app.ApplicationProvider
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.TemplateOptions
import co.tallato.formly.validation.MaskInputFormatter
import co.tallato.helpers.FormValidator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules a form field is checked by, and the input mask.
 */
@RunWith(RobolectricTestRunner::class)
class FormValidatorTest {

    private fun validator(options: TemplateOptions): FormValidator {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // TextInputLayout needs an AppCompat-based theme on its context, so the theme is set
        // before the layout is built.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val layout = TextInputLayout(context)
        layout.addView(TextInputEditText(context))
        return FormValidator(Formly(key = "field", type = "input", templateOptions = options), layout)
    }

    @Test
    fun requiredFieldsMustBeFilledOptionalOnesMayBeEmpty() {
        assertEquals("Name is required", validator(TemplateOptions(label = "Name", required = true)).errorFor(""))
        // Without required, empty input yields no error.
        assertNull(validator(TemplateOptions(label = "Name")).errorFor(""))
    }

    @Test
    fun emailLengthAndPatternRulesApplyToWhatWasTyped() {
        assertEquals("Enter a valid e-mail address", validator(TemplateOptions(label = "E-mail", type = "email")).errorFor("ann@"))
        assertNull(validator(TemplateOptions(label = "E-mail", type = "email")).errorFor("ann@example.com"))
        // Five characters against a minimum of six fail, and the message uses the field's label.
        assertEquals("Password must be at least 6 characters", validator(TemplateOptions(label = "Password", minLength = 6)).errorFor("12345"))
        assertEquals("Digits only", validator(TemplateOptions(label = "Code", pattern = "\\d+", errorMessage = "Digits only")).errorFor("12a"))
        // Without errorMessage, a matching input passes; the custom message appears only when the
        // pattern fails.
        assertNull(validator(TemplateOptions(label = "Code", pattern = "\\d+")).errorFor("123"))
    }

    @Test
    fun maskPlacesTypedDigitsAroundItsLiterals() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val formatter = MaskInputFormatter(android.widget.EditText(context), "(###) ###-####")
        // Ten digits fill every # in order, with the literals kept between them.
        assertEquals("(617) 555-1234", formatter.format("6175551234"))
        // Four digits stop at the fourth #: the output keeps the literals up to that point and
        // none after it, so there is no trailing hyphen.
        assertEquals("(617) 5", formatter.format("6175"))
    }
}
