/*
 * Binds one Formly field to views that subclasses supply, wiring validation, masking, description
 * text and IME actions, and publishes each text change on textChanges as a (Formly, text) pair.
 * Because the holder is recycled, onBind first removes the watchers from the last bind. It then
 * branches: a key of agree_to_terms sets up checkbox validation, and any other key sets up the
 * text field. Live validation stays off until enableValidation() is called or the field loses
 * focus. isValid runs the matching validation and shows errors as a side effect.
 */
package co.tallato.formly.adapter.viewholder

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.TemplateOptions
import co.tallato.formly.FormlyUtil
import co.tallato.formly.validation.MaskInputFormatter
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.FormValidator
import co.tallato.massdot.R
import co.tallato.widgets.util.Util
import com.google.android.material.textfield.TextInputLayout
import rx.subjects.PublishSubject

abstract class InputViewHolder(
    itemView: View,
    protected val textChanges: PublishSubject<android.util.Pair<Formly, String>>,
    protected val confHelper: ConfHelper
) : ValidatableViewHolder(itemView) {

    /**
     * Passed to add/removeTextChangedListener, so it also acts as a TextWatcher; it is rebuilt on
     * each bind and stays null when there is no TextInputLayout.
     */
    private var validator: FormValidator? = null
    protected var enableValidation = false
        private set
    private var required: Boolean? = null
    private var key: String? = null
    private var errorMessage: String? = null
    /**
     * Keyed by the bound Formly, so setMaskedText finds the formatter of the field currently
     * bound; the key may be null.
     */
    private val formatters = HashMap<Formly?, MaskInputFormatter>()
    private var checkBox: CheckBox? = null
    private var checkBoxErrorHolderView: TextView? = null
    private var textWatcher: TextWatcherHelper? = null
    private var maskFormatter: MaskInputFormatter? = null


    abstract fun equalityError()


    abstract fun textInputLayout(): TextInputLayout?

    abstract fun editText(): EditText?

    abstract fun textView(): TextView?

    fun setCheckBox(checkBox: CheckBox?) {
        this.checkBox = checkBox
    }

    fun setCheckBoxErrorHolderView(view: TextView?) {
        checkBoxErrorHolderView = view
    }

    fun setCheckBoxState(isChecked: Boolean?) {
        checkBox?.isChecked = isChecked!!
    }

    /**
     * Adds the asterisk only when required is true, so a label "Email" gives the hint "Email*".
     */
    private fun addAsteriskAfterField(templateOptions: TemplateOptions) {
        if (templateOptions.required == true) {
            textInputLayout()?.hint = "${templateOptions.label}*"
        }
    }

    private fun doValidation() {
        validator?.validate()
    }

    /**
     * The error appears only for an unchecked checkbox that exists; a checked box leaves any
     * earlier error shown.
     */
    private fun doValidationsForCheckBox() {
        if (checkBox != null && !checkBox!!.isChecked) {
                setCheckBoxError()
        }
    }

    /**
     * Shows the holder view in error red with errorMessage, or empty text when that is null, and
     * sets the same message as the checkbox error.
     */
    private fun setCheckBoxError() {
        if (checkBoxErrorHolderView != null) {
            checkBoxErrorHolderView!!.visibility = View.VISIBLE
            checkBoxErrorHolderView?.setTextColor(checkBoxErrorHolderView?.context?.resources!!.getColor(R.color.bt_error_red))
            checkBoxErrorHolderView?.text = errorMessage ?: ""
        }
        checkBox?.error = errorMessage
    }

    /**
     * Does nothing when no mask formatter is registered for the current formly; otherwise the
     * value goes in through the formatter's externalValue.
     */
    fun <T : CharSequence> setMaskedText(value: T) {
        val viewFormatter = formatters[formly]
        if (viewFormatter != null) {
            viewFormatter.externalValue = value.toString()
        }
    }

    private fun showKeyboard(editText: EditText?) {
        val imm = editText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Nothing in this class sets the flag back to false, so it stays true across later binds of
     * this holder.
     */
    override fun enableValidation() {
        enableValidation = true
    }

    /**
     * For agree_to_terms, compared case-insensitively, a null required returns true without a
     * check. Otherwise the field is valid only when a checkbox exists and is checked. Any other
     * key, null included, needs a validator that reports valid, so a field without a
     * TextInputLayout is invalid.
     */
    override fun isValid(): Boolean {
        if (key != null && key!!.equals("agree_to_terms", ignoreCase = true)) {
            if (required != null) {
                doValidationsForCheckBox()
                return ((checkBox != null) && checkBox!!.isChecked)
            }
        } else {
            doValidation()
            return (validator != null) && validator!!.isValid
        }
        return  true
    }

    override fun onBind(formly: Formly?, forms: List<Formly>) {
        // The recycled EditText still has the last bind's watchers; removing them stops the
        // previous Formly from getting validation or textChanges events.
        val previousText = editText()
        previousText?.removeTextChangedListener(validator)
        previousText?.removeTextChangedListener(textWatcher)
        previousText?.removeTextChangedListener(maskFormatter)
        key = formly?.key
        required = formly?.templateOptions?.required

        // For the terms field the validator is built but no text watcher is attached; validation
        // goes through the checkbox.
        if (key != null && key!!.equals("agree_to_terms", ignoreCase = true)) {
            errorMessage = formly?.templateOptions?.unCheckedFieldMessage
            val layout = textInputLayout()

            validator = if (formly != null && layout != null)
                FormValidator(formly, layout)
            else null
        } else {
            val templateOptions = formly?.templateOptions
            val layout = textInputLayout()


            if (layout != null) {
                // This is used by activity to get error message
                validator = if (formly != null) FormValidator(formly, layout) else null
                layout.hint = templateOptions?.label
                layout.transitionName = formly?.key
            }

            val text = editText()
            if (text != null) {
                text.setTextColor(confHelper.backgroundThemePrimaryTextColor)
                // Alpha 122 out of 255 makes the hint about half as opaque as the text.
                text.setHintTextColor(ColorUtils.setAlphaComponent(confHelper.backgroundThemePrimaryTextColor, 122))
                // A null validator can be passed here; the same reference is removed at the next
                // bind.
                text.addTextChangedListener(validator)
                textWatcher = object : TextWatcherHelper() {
                    override fun afterTextChanged(s: Editable?) {
                        if (enableValidation) {
                            doValidation()
                        }
                        // Uses the formly captured at this bind, so each event names the field the
                        // text belongs to.
                        textChanges.onNext(android.util.Pair.create(formly, s.toString()))
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                text.addTextChangedListener(textWatcher)
            }


            templateOptions?.placeholder

                // Each focus change sets the hint again with the asterisk rule, replacing the
                // plain label set above; losing focus turns on validation and runs it at once, and
                // gaining focus asks for the soft keyboard.
                text?.setOnFocusChangeListener { view, hasFocus ->
                    // Support for required red (*)
                    if (templateOptions != null) {
                        addAsteriskAfterField(templateOptions)
                    }

                    if (!hasFocus) {
                        // to Always validate field after focus is lost
                        enableValidation = true
                        doValidation()
                    }else{
                        showKeyboard(text)
                    }
                }
            // Added after the validator and the text watcher, and kept in maskFormatter for
            // removal at the next bind and in formatters for setMaskedText.
            if (!TextUtils.isEmpty(templateOptions?.mask) && text != null) {
                val maskInputFormatter = MaskInputFormatter(text, formly?.templateOptions?.mask ?: "")
                text.addTextChangedListener(maskInputFormatter)
                maskFormatter = maskInputFormatter
                formatters[formly] = maskInputFormatter
            }

            val description = templateOptions?.description
            // A description is shown as HTML with clickable links; an empty or null one sets the
            // view to GONE, so a recycled holder does not show an older description.
            if (!TextUtils.isEmpty(description)) {
                val view = textView()
                if (view != null) {
                    view.visibility = View.VISIBLE
                    if (description != null)
                        FormlyUtil.setTextViewHTML(view, description)

                    view.setTextColor(confHelper.backgroundThemePrimaryTextColor)
                }
            } else {
                val view = textView()
                view?.visibility = View.GONE
            }

            var imeOptionSet = false
            // For types input, input, checkbox, position 0 gets NEXT, while position 1, the last
            // item and NO_POSITION all fall back to DONE.
            val index = adapterPosition
            // Next action only when the following form is also an input
            if (index != RecyclerView.NO_POSITION && index + 1 < forms.size) {
                if (forms[index + 1].type == "input") {
                    text?.imeOptions = EditorInfo.IME_ACTION_NEXT
                    imeOptionSet = true
                }
            }
            if (!imeOptionSet) {
                text?.imeOptions = EditorInfo.IME_ACTION_DONE
            }

            if (text!=null) {
                text.setOnClickListener(View.OnClickListener {
                    // With TalkBack on, a tap puts the cursor at the end of the text, so "abc"
                    // gets selection 3.
                    if(Util.isTalkBackAccessibilityEnabled(text.context)) {
                        if (text.text != null) {
                            text.setSelection(text.text!!.length)
                        }
                    }
                })
            }

            // Only an explicit editable of false disables the field; null or true leaves it
            // enabled.
            val isFieldEditable = formly?.templateOptions?.editable == false
            text?.isEnabled = !isFieldEditable
        }
    }

    companion object

}
