/*
 * Renders the input rows that no specialised input delegate takes. The validator decides the
 * claim, and each row is bound through EditTextViewHolder, which looks its views up by id and
 * passes the shared text-change subject to InputViewHolder.
 */
package co.tallato.formly.adapterdelegates

import android.text.InputFilter
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import co.tallato.R.id
import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.formly.adapter.viewholder.InputViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import com.google.android.material.textfield.TextInputLayout
import rx.subjects.PublishSubject

/**
 * Renders plain text inputs; the e-mail, numeric and multi-line inputs reuse its holder with their
 * own layouts.
 */
open class EditTextAdapterDelegate(
    confHelper: ConfHelper,
    private val textChangesSub: PublishSubject<Pair<Formly, String>>,
    private val formlyDelegatesValidator: FormlyDelegatesValidator
) : FormlyAdapterDelegate(confHelper) {

    /**
     * Also claims an input with no templateOptions.type, because a null type is not in the
     * validator's excluded list.
     */
    override fun isFormlyForType(formly: Formly?, position: Int, items: MutableList<Formly>): Boolean =
        formlyDelegatesValidator.editTextAdapterDelegate(formly)

    /**
     * The inflated layout must contain formlyEditText, formlyEditTextInput and
     * formlyEditTextDescription, which the holder looks up on each access.
     */
    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder =
        EditTextViewHolder(layoutInflater.inflate(R.layout.formly_edit_text_item, parent, false), textChangesSub, confHelper)

    open class EditTextViewHolder(
        view: View,
        textChanges: PublishSubject<Pair<Formly, String>>,
        confHelper: ConfHelper
    ) : InputViewHolder(view, textChanges, confHelper) {
        override fun editText(): EditText = itemView.findViewById(id.formlyEditText)
        override fun textInputLayout(): TextInputLayout = itemView.findViewById(id.formlyEditTextInput)
        override fun textView(): TextView = itemView.findViewById(id.formlyEditTextDescription)

        // Names the field by its hint inside the formly_equality_error string.
        override fun equalityError() {
            textInputLayout().error = itemView.resources.getString(R.string.formly_equality_error, textInputLayout().hint)
        }

        // Replaces the whole filter array, so a filter set earlier, such as a length limit, is
        // dropped unless it is passed in again.
        fun restrictEmojiInput(filters: Array<InputFilter>) {
            editText().filters = filters
        }
    }
}
