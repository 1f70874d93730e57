/*
 * Provides the numeric variant of the plain text field. It claims a field when the validator's
 * numeric input check passes, and otherwise inherits all delegate behaviour from
 * EditTextAdapterDelegate.
 */
package co.tallato.formly.adapterdelegates

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

import rx.subjects.PublishSubject

class NumericInputAdapterDelegate(
        private var confHelper: ConfHelper,
        private val textChanges: PublishSubject<Pair<Formly, String>>,
        private val formlyDelegatesValidator: FormlyDelegatesValidator

) : EditTextAdapterDelegate(confHelper, textChanges, formlyDelegatesValidator) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: MutableList<Formly>): Boolean {
        return formlyDelegatesValidator.numericInputAdapterDelegate(formly)
    }

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder {
        val view = layoutInflater.inflate(R.layout.formly_numeric_input_item, parent, false)
        return NumericInputViewHolder(view, textChanges, confHelper)
    }

    /**
     * The holder has no body, so its behaviour is entirely EditTextViewHolder's; only the inflated
     * numeric layout differs.
     */
    private inner class NumericInputViewHolder(
            itemView: View,
            textChanges: PublishSubject<Pair<Formly, String>>,
            confHelper: ConfHelper

    ) : EditTextAdapterDelegate.EditTextViewHolder(itemView, textChanges, confHelper)

}
