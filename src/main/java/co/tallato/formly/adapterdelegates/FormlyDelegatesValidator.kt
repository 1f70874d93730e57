/*
 * Matches a form field to at most one row kind. Input and maskedInput fields are split by
 * templateOptions.type, select fields by whether they have children, and every other kind by its
 * type alone. filterValidFormly only logs the fields that no check accepts; it changes and returns
 * nothing.
 */
package co.tallato.formly.adapterdelegates

import co.tallato.domain.model.authentication.Formly
import timber.log.Timber
import javax.inject.Inject

/**
 * Decides which delegate renders a field, from its type and, for inputs, its templateOptions.type.
 */
class FormlyDelegatesValidator @Inject constructor() {

    private fun isInput(formly: Formly?) = formly?.type == "input" || formly?.type == "maskedInput"

    /**
     * A non-input field, or a null field, gives a null input type.
     */
    private fun inputType(formly: Formly?) = if (isInput(formly)) formly?.templateOptions?.type else null

    fun emailAdapterDelegate(formly: Formly?) = isInput(formly) && inputType(formly) == "email"

    fun passwordAdapterDelegate(formly: Formly?) = isInput(formly) && inputType(formly) == "password"

    fun numericInputAdapterDelegate(formly: Formly?) = isInput(formly) && inputType(formly) == "number"

    fun phoneAdapterDelegate(formly: Formly?) = isInput(formly) && inputType(formly) == "tel"

    fun multiLineTextInputAdapterDelegate(formly: Formly?) = isInput(formly) && inputType(formly) == "textarea"

    /**
     * The isInput test matters here: a non-input field has a null input type, which is not in the
     * list and would otherwise be claimed.
     */
    fun editTextAdapterDelegate(formly: Formly?) = isInput(formly) &&
            inputType(formly) !in listOf("email", "password", "number", "tel", "textarea")

    /**
     * A null or empty child list gives a single spinner, and any children give a multi spinner, so
     * the two never both match.
     */
    fun spinner(formly: Formly?) = formly?.type == "select" && formly.child.isNullOrEmpty()

    fun multiSpinner(formly: Formly?) = formly?.type == "select" && !formly.child.isNullOrEmpty()

    fun checkBoxAdapterDelegate(formly: Formly?) = formly?.type == "checkbox"

    fun datePickerAdapterDelegate(formly: Formly?) = formly?.type == "datepicker"

    fun textAdapter(formly: Formly?) = formly?.type == "text"

    fun switchAdapterDelegate(formly: Formly?) = formly?.type == "switch"

    fun buttonAdapterDelegate(formly: Formly?) = formly?.type == "button"

    /**
     * This list has to name the same types that the checks above accept, or filterValidFormly logs
     * the wrong fields.
     */
    private fun isSupported(formly: Formly) = isInput(formly) || formly.type in
            listOf("select", "checkbox", "datepicker", "text", "switch", "button")

    /**
     * Logs the fields that no delegate renders; the adapter cannot show them.
     */
    fun filterValidFormly(formlyList: List<Formly>) {
        formlyList.filterNot { isSupported(it) }.forEach {
            Timber.w("No form row for field ${it.key} of type ${it.type}")
        }
    }
}
