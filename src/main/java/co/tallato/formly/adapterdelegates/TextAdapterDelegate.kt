/*
 * Shows a read-only block of HTML text for entries that the validator's textAdapter check accepts.
 * On bind, the label is rendered into id.text and the description into id.textView through
 * FormlyUtil.setTextViewHTML. When a value is missing, its view is cleared or hidden, so a
 * recycled row shows no stale text. The holder is nested rather than inner, so confHelper reaches
 * it through its constructor.
 */
package co.tallato.formly.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.tallato.R.id
import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.FormlyUtil
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

class TextAdapterDelegate(confHelper: ConfHelper, private val formlyDelegatesValidator: FormlyDelegatesValidator) : FormlyAdapterDelegate(confHelper) {
    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>) = formlyDelegatesValidator.textAdapter(formly)

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder = TextViewHolder(layoutInflater.inflate(R.layout.formly_text_item, parent, false),confHelper)

    class TextViewHolder(view: View, confHelper: ConfHelper) : FormlyViewHolder(view) {
        private val rootView = view
        private var confHelper: ConfHelper = confHelper
        override fun onBind(formly: Formly?, forms: List<Formly>) {
            val templateOptions = formly?.templateOptions
            when (templateOptions?.label) {
                // With no label, id.textView is taken out of accessibility, and id.text is cleared.
                null, "" -> {
                    rootView.findViewById<TextView>(id.textView).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    rootView.findViewById<TextView>(id.text).text = ""
                }
                else -> {
                    // Setting AUTO restores accessibility that an earlier bind of this recycled
                    // row may have turned off. Accessibility of id.textView follows the label,
                    // while its visibility follows the description.
                    rootView.findViewById<TextView>(id.textView).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                    // The let only gives a non-null value; the label is already known to be
                    // neither null nor empty on this branch.
                    templateOptions.label?.let { FormlyUtil.setTextViewHTML(rootView.findViewById(id.text), it) }
                }
            }
            // Null and empty descriptions hide id.textView with GONE, so it takes no space. A
            // description of only spaces, such as " ", counts as present and is shown.
            if (templateOptions?.description == null || templateOptions.description?.isEmpty() == true) {
                rootView.findViewById<TextView>(id.textView).visibility = View.GONE
            } else {
                // VISIBLE is set on every bind because an earlier bind of this recycled row may
                // have set GONE.
                rootView.findViewById<TextView>(id.textView).visibility = TextView.VISIBLE
                templateOptions.description?.let { FormlyUtil.setTextViewHTML(rootView.findViewById(id.textView), it) }
            }

        }
    }
}
