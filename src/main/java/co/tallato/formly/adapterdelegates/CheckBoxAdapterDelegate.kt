/*
 * Renders a Formly entry as a checkbox with an HTML label and a linkified description, built on
 * the shared InputViewHolder. onBind first hands the checkbox and the description view to the base
 * class, then runs the base bind. After that it wires the check listener before applying the
 * default value. Checking the box reports its state to the base class and restores the
 * description's normal color and text. The text-input hooks that the base class expects are met
 * with detached views made on demand, and the description view stands in as the text view.
 */
package co.tallato.formly.adapterdelegates

import android.text.TextUtils
import android.text.util.Linkify
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.TemplateOptions
import co.tallato.formly.FormlyUtil
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.formly.adapter.viewholder.InputViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

import com.google.android.material.textfield.TextInputLayout

import rx.subjects.PublishSubject

class CheckBoxAdapterDelegate(
    confHelper: ConfHelper,
    private val textChanges: PublishSubject<Pair<Formly, String>>,
    private val formlyDelegatesValidator: FormlyDelegatesValidator
) : FormlyAdapterDelegate(confHelper) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>): Boolean {
        return formlyDelegatesValidator.checkBoxAdapterDelegate(formly)
    }

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder {
        return CheckBoxViewHolder(layoutInflater.inflate(R.layout.formly_check_box_item, parent, false),
                textChanges, confHelper)
    }

    /**
     * This is a nested class, not an inner one, so it gets textChanges and confHelper through its
     * constructor and passes them on to InputViewHolder.
     */
    class CheckBoxViewHolder(private val containerView: View,
                             textChanges: PublishSubject<Pair<Formly, String>>,
                             confHelper: ConfHelper) : InputViewHolder(containerView, textChanges, confHelper) {

        override fun onBind(formly: Formly?, forms: List<Formly>) {
            // These setters must run before super.onBind so that the base class already has the
            // checkbox and its error holder when it binds.
            super.setCheckBox(containerView.findViewById(R.id.formlyCheckbox))
            super.setCheckBoxErrorHolderView(containerView.findViewById(R.id.formlyCheckboxDescription))

            super.onBind(formly, forms)

            val templateOptions = formly?.templateOptions

            // The listener is set before isChecked is assigned below. A default of true on an
            // unchecked box therefore fires it during bind.
            containerView.findViewById<CheckBox>(R.id.formlyCheckbox).setOnCheckedChangeListener { buttonView, isChecked ->
                super.setCheckBoxState(isChecked)
                if (isChecked) {
                    containerView.findViewById<TextView>(R.id.formlyCheckboxText).error = null
                    // The description view also serves as the base class's error holder. When the
                    // box is checked, it is reset to the primary text color and the configured
                    // description, and a null templateOptions or description gives empty text.
                    containerView.findViewById<TextView>(R.id.formlyCheckboxDescription).setTextColor(confHelper.backgroundThemePrimaryTextColor)
                    containerView.findViewById<TextView>(R.id.formlyCheckboxDescription).text = templateOptions?.let { getCheckBoxDescription(it) } ?: ""
                    // The text was just replaced, so links must be detected again.
                    Linkify.addLinks(containerView.findViewById<TextView>(R.id.formlyCheckboxDescription), Linkify.ALL)
                }
            }
            // A null formly or a null defaultValue leaves the box unchecked.
            containerView.findViewById<CheckBox>(R.id.formlyCheckbox).isChecked = formly?.defaultValue ?: false
            if (templateOptions?.label != null) {
                FormlyUtil.setTextViewHTML(containerView.findViewById(R.id.formlyCheckboxText),
                        templateOptions?.label!!)
            }

            val description = templateOptions?.description

            // TextUtils.isEmpty treats null and "" alike, and either one hides the description.
            if (!TextUtils.isEmpty(description)) {
                containerView.findViewById<TextView>(R.id.formlyCheckboxDescription).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.formlyCheckboxDescription).text = description
                Linkify.addLinks(containerView.findViewById<TextView>(R.id.formlyCheckboxDescription), Linkify.ALL)
            } else {
                containerView.findViewById<TextView>(R.id.formlyCheckboxDescription).visibility = View.GONE
            }

            // Builds the spoken description as a prefix string, then the label, then the
            // description, separated by newlines. The description text is included even when its
            // view is GONE.
            containerView.contentDescription = containerView.context.getString(R.string.sign_up_checkbox_voonly) + "\n " + containerView.findViewById<TextView>(R.id.formlyCheckboxText).text + " \n " + containerView.findViewById<TextView>(R.id.formlyCheckboxDescription).text

        }

        private fun getCheckBoxDescription(templateOptions: TemplateOptions): String? {
            return templateOptions.description
        }

        /**
         * Each call returns a new TextInputLayout that is not attached to this row's layout.
         */
        override fun textInputLayout(): TextInputLayout {
            return TextInputLayout(containerView.context)
        }

        override fun textView(): TextView {
            return containerView.findViewById(R.id.formlyCheckboxDescription)
        }

        /**
         * Each call returns a new EditText outside the layout, because a checkbox row has no text
         * field.
         */
        override fun editText(): EditText {
            return EditText(containerView.context)
        }

        /**
         * Left empty, so an equality error from the base class changes nothing on a checkbox row.
         */
        override fun equalityError() {
        }
    }
}
