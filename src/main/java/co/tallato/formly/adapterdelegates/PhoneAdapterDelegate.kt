/*
 * Supplies the list row for phone number fields. The validator's phoneAdapterDelegate check picks
 * the entries, and a PhoneViewHolder built from the phone layout gives its edit text, input layout
 * and text view to InputViewHolder. Every holder this delegate creates gets the same
 * textChangesSub subject. Unlike the password row, it adds no bind step of its own, so binding is
 * entirely the base class's.
 */
package co.tallato.formly.adapterdelegates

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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import rx.subjects.PublishSubject

class PhoneAdapterDelegate(confHelper: ConfHelper, private val textChangesSub: PublishSubject<Pair<Formly, String>>, private val formlyDelegatesValidator: FormlyDelegatesValidator) : FormlyAdapterDelegate(confHelper) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>) = formlyDelegatesValidator.phoneAdapterDelegate(formly)

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder = PhoneViewHolder(layoutInflater.inflate(R.layout.formly_phone_item, parent, false), textChangesSub, confHelper)

    inner class PhoneViewHolder(view: View, textChanges: PublishSubject<Pair<Formly, String>>, confHelper: ConfHelper) : InputViewHolder(view, textChanges, confHelper) {
        private val rootView = view
        override fun editText(): EditText = rootView.findViewById<TextInputEditText>(id.formlyPhoneEditText)
        override fun textInputLayout(): TextInputLayout = rootView.findViewById<TextInputLayout>(id.formlyPhoneTextInput)
        override fun textView(): TextView = rootView.findViewById<TextView>(id.formlyPhoneTextView)
        // The body is empty, so a call to this override shows no mismatch message on a phone row
        // and changes neither the layout nor its error state.
        override fun equalityError() {
        }
    }
}
