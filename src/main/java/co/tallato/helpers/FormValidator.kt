package co.tallato.helpers

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import co.tallato.domain.model.authentication.Formly
import co.tallato.massdot.R
import com.google.android.material.textfield.TextInputLayout

/**
 * Checks one form field against its templateOptions (required, e-mail type, minimum and maximum
 * length, pattern) and shows the first broken rule on the field's layout.
 */
class FormValidator(private val formly: Formly, private val layout: TextInputLayout) : TextWatcher {

    var isValid = false
        private set

    fun validate() {
        val error = errorFor(layout.editText?.text?.toString()?.trim().orEmpty())
        isValid = error == null
        layout.error = error
        layout.isErrorEnabled = error != null
    }

    fun errorFor(value: String): String? {
        val options = formly.templateOptions
        val res = layout.resources
        val label = options.label
        if (value.isEmpty()) {
            return if (options.required == true) res.getString(R.string.formly_field_required, label) else null
        }
        if (options.type == "email" && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return res.getString(R.string.formly_invalid_email)
        }
        options.minLength?.let { if (value.length < it) return res.getString(R.string.formly_min_length, label, it) }
        options.maxLength?.let { if (value.length > it) return res.getString(R.string.formly_max_length, label, it) }
        options.pattern?.let {
            if (!Regex(it).matches(value)) return options.errorMessage ?: res.getString(R.string.formly_invalid_value, label)
        }
        return null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * A shown error is checked again as the user types, so it clears once the value is fixed.
     */
    override fun afterTextChanged(s: Editable?) {
        if (layout.error != null) validate()
    }
}
