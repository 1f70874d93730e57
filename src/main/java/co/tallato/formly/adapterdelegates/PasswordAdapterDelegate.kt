/*
 * Supplies the list row for password fields in a form built from Formly entries. isFormlyForType
 * asks the FormlyDelegatesValidator whether an entry belongs here, and onCreateFormlyViewHolder
 * inflates the password layout into a PasswordViewHolder. The holder gives its edit text, input
 * layout and text view to InputViewHolder through overrides, and every holder this delegate
 * creates gets the same textChangesSub subject. On each bind the holder turns on the visibility
 * toggle, and equalityError shows a mismatch message only when the layout has no error showing.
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

class PasswordAdapterDelegate(confHelper: ConfHelper, private val textChangesSub: PublishSubject<Pair<Formly, String>>, private val formlyDelegatesValidator: FormlyDelegatesValidator) : FormlyAdapterDelegate(confHelper) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>) = formlyDelegatesValidator.passwordAdapterDelegate(formly)

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder = PasswordViewHolder(layoutInflater.inflate(R.layout.formly_password_item, parent, false), textChangesSub, confHelper)

    inner class PasswordViewHolder(view: View, textChangesSub: PublishSubject<Pair<Formly, String>>, confHelper: ConfHelper) : InputViewHolder(view, textChangesSub, confHelper) {
        private val rootView = view
        override fun editText(): EditText = rootView.findViewById<TextInputEditText>(id.formlyPasswordEditText)
        override fun equalityError() {
            // An error already showing is left alone: once the layout has error display enabled,
            // the mismatch text is not written again, so an earlier message stays in place.
            if (!rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).isErrorEnabled)
                rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).error = rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).resources.getString(R.string.sign_in_password_equality_error)
        }

        override fun onBind(formly: Formly?, forms: List<Formly>) {
            // The base bind runs first, so the toggle setup below works on a row the base class
            // has already bound.
            super.onBind(formly, forms)
            rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).isPasswordVisibilityToggleEnabled = true
            // The content description is the show string, a space, then the layout's hint as it
            // stands after super.onBind. For example, a hint of "Confirm password" gives the show
            // string followed by " Confirm password", so each password row is announced with its
            // own field name.
            rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).setPasswordVisibilityToggleContentDescription(rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).context.getString(R.string.sign_up_show_voonly) + " " + rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput).hint)
        }

        override fun textInputLayout(): TextInputLayout = rootView.findViewById<TextInputLayout>(id.formlyPasswordTextInput)
        override fun textView(): TextView = rootView.findViewById<TextView>(id.formlyPasswordTextView)

    }
}
