/*
 * Renders one form field as a parent spinner with a dependent second input. If the chosen parent
 * option has sub-items, a child spinner lists them; otherwise a free-text box is shown. The
 * delegate claims a field only when the validator's multiSpinner check passes. Its view holder
 * binds the field's first input and select children, wires both spinners, and publishes each
 * choice or text as a (field, value) pair on textChanges. Parent selections go through
 * onParentSpinnerItemSelected, which switches between the two child views. To restore a saved
 * answer, call setChildValue before setParentSpinnerValue, because the pending child value is
 * applied when the child view appears.
 */
package co.tallato.formly.adapterdelegates

import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.graphics.ColorUtils

import co.tallato.R
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.TemplateOptions
import co.tallato.formly.adapter.viewholder.InputViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show

import com.google.android.material.textfield.TextInputLayout

import rx.subjects.PublishSubject

class MultiSpinnerAdapterDelegate(

        private val confHelper: ConfHelper,
        private val dropDownSelections: PublishSubject<Pair<Formly, String>>,
        private val formlyDelegatesValidator: FormlyDelegatesValidator?

) : FormlyAdapterDelegate(confHelper) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>): Boolean {
        // A null validator means this delegate never claims a field.
        return formlyDelegatesValidator?.multiSpinner(formly) ?: false
    }

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): MultiSpinnerViewHolder {
        val view = layoutInflater.inflate(co.tallato.massdot.R.layout.formly_multi_spinner_item, parent, false)
        return MultiSpinnerAdapterDelegate.MultiSpinnerViewHolder(view, dropDownSelections, confHelper)
    }

    class MultiSpinnerViewHolder(
            view: View,
            dropDownSelections: PublishSubject<Pair<Formly, String>>,
            confHelperX: ConfHelper

    ) : InputViewHolder(view, dropDownSelections, confHelperX) {

        private var inputFormly: Formly? = null
        private var selectFormly: Formly? = null
        /**
         * Set while a saved answer is being restored; the next showChildEditText or
         * showChildSpinner consumes childValue and clears the flag.
         */
        private var childValuePending = false
        /**
         * One adapter serves the child spinner across parent changes; showChildSpinner clears it
         * and refills it with the current parent option's item names.
         */
        private val childAdapter = ArrayAdapter<String>(view.context, co.tallato.massdot.R.layout.formly_spinner_item)
        private var childValue = ""

        override fun onBind(formly: Formly?, forms: List<Formly>) {
            inputFormly = formly?.child?.firstOrNull { it.type == "input" }
            selectFormly = formly?.child?.firstOrNull { it.type == "select" }
            // The base input behaviour is bound to the input child, not the outer field, so the
            // inherited edit text and validation cover only the free-text box.
            super.onBind(inputFormly, forms)

            formly?.data?.allOptions?.let {
                val adapter = ArrayAdapter(itemView.context, co.tallato.massdot.R.layout.formly_spinner_item, it.map { it.name })
                // The child spinner's label comes from the select child's template options, and the
                // parent's label comes from the outer formly's.
                val selectTemplateOptions = selectFormly?.templateOptions
                val inputTemplateOptions = formly.templateOptions

                // The child handler reads the parent's position when the child selection happens,
                // so a child position indexes into the items of whichever parent option is
                // selected at that moment.
                setUpSpinnerAndLabel(
                        spinner = itemView.findViewById(R.id.childSpinner),
                        textView = itemView.findViewById(R.id.childLabel),
                        templateOptions = selectTemplateOptions,
                        adapter = childAdapter,
                        onItemSelected = { _, _, position, _ ->
                            textChanges.onNext(Pair.create(selectFormly, it[itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner).selectedItemPosition].items[position].id))
                        })

                // A parent pick recolours the shown text, publishes the parent id, then switches
                // the child view, which in turn publishes the child value; the parent pair is
                // therefore always emitted first.
                setUpSpinnerAndLabel(
                        spinner = itemView.findViewById(R.id.parentSpinner),
                        textView = itemView.findViewById(R.id.parentLabel),
                        templateOptions = inputTemplateOptions,
                        adapter = adapter,
                        onItemSelected = { _, _, position, _ ->
                            themeSelectedItem()
                            textChanges.onNext(Pair.create(formly, it[position].id))
                            onParentSpinnerItemSelected()
                        })
            }
        }

        override fun editText(): EditText {
            return itemView.findViewById(R.id.childEditText)
        }

        override fun textInputLayout(): TextInputLayout {
            return itemView.findViewById(R.id.childInputLayout)
        }

        override fun textView(): TextView {
            return itemView.findViewById(R.id.textView)
        }

        override fun equalityError() {}

        override fun isValid(): Boolean {
            // The child input is only checked while it is shown; otherwise this field never blocks the form
            if (itemView.findViewById<TextInputLayout>(R.id.childInputLayout).visibility == View.VISIBLE) {
                return super.isValid()
            }

            return true
        }

        private fun setUpSpinnerAndLabel(spinner: Spinner?, textView: TextView?, templateOptions: TemplateOptions?, adapter: ArrayAdapter<String>, onItemSelected: (parent: AdapterView<*>?, view: View?, position: Int, id: Long) -> Unit) {
            // A missing view or missing template options leaves that spinner without adapter or
            // listeners; for example, a field with no select child leaves the child spinner
            // unwired.
            if (spinner == null || textView == null || templateOptions == null) return
            textView.text = templateOptions.label
            // Alpha 122 out of 255 dims the label to just under half opacity while the spinner is
            // unfocused.
            textView.setTextColor(ColorUtils.setAlphaComponent(confHelper.backgroundThemePrimaryTextColor, 122))
            adapter.setDropDownViewResource(co.tallato.massdot.R.layout.formly_simple_spinner_dropdown_item)
            spinner.adapter = adapter
            spinner.isFocusableInTouchMode = true
            spinner.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
                if (hasFocus) {
                    textView.text = getFormattedLabel(templateOptions)
                    // Performing a click on focus opens the dropdown at once, so one tap both
                    // focuses and opens the spinner.
                    v.performClick()
                    textView.setTextColor(confHelper.accentThemeAccentColor)
                } else {
                    textView.setTextColor(ColorUtils.setAlphaComponent(confHelper.backgroundThemePrimaryTextColor, 122))
                }
            }
            spinner.setOnTouchListener { v: View?, event: MotionEvent? ->
                textView.text = getFormattedLabel(templateOptions)
                v?.performClick()

                // Returning false leaves the touch unconsumed, so the spinner still handles it
                // normally.
                false
            }
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    themeSelectedItem()
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    onItemSelected.invoke(parent, view, position, id)
                }
            }
        }

        private fun themeSelectedItem() {
            // Only the parent spinner's selected view is recoloured, whichever spinner triggered
            // the call.
            val spinner = itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner)
            val selectedView = spinner.selectedView
            if (selectedView != null && selectedView is TextView) {
                selectedView.setTextColor(confHelper.backgroundThemePrimaryTextColor)
            }
        }

        private fun showChildEditText() {
            hideSpinnerLayout()
            itemView.findViewById<TextInputLayout>(R.id.childInputLayout).show()
            if (childValuePending) {
                itemView.findViewById<TextInputLayout>(R.id.childInputLayout)?.editText?.setText(childValue)
                childValuePending = false
            }
            // inputFormly!! throws if the field has no input child; the current text is published
            // even when it is empty.
            textChanges.onNext(Pair(inputFormly!!, itemView.findViewById<TextInputLayout>(R.id.childInputLayout)?.editText?.text.toString()))
        }

        private fun showChildSpinner() {
            // A restored child id that is absent gives -1, which makes the method return below
            // without showing the spinner; the pending flag is cleared either way.
            val position = if (childValuePending) {
                getChildPositionFromResponseValue().also { childValuePending = false }
            } else {
                0
            }

            val childOptions = formly?.data?.allOptions?.let {
                val selectedItemPosition = itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner).selectedItemPosition
                it[selectedItemPosition]?.items
            }

            if (childOptions.isNullOrEmpty() || position < 0) return

            itemView.findViewById<AppCompatSpinner>(R.id.childSpinner).show()
            itemView.findViewById<TextView>(R.id.childLabel).show()
            itemView.findViewById<TextInputLayout>(R.id.childInputLayout).hide()
            // Clearing the hidden text box keeps an earlier free-text answer from lingering once
            // sub-items are offered.
            itemView.findViewById<TextInputLayout>(R.id.childInputLayout)?.editText?.text?.clear()
            childAdapter.clear()
            childAdapter.addAll(childOptions.map { it.name })
            childAdapter.notifyDataSetChanged()
            itemView.findViewById<AppCompatSpinner>(R.id.childSpinner)?.setSelection(position)

            // Publishes the id at the chosen position for the current parent option; both !! throw
            // if the select child or the option list is missing.
            textChanges.onNext(Pair(selectFormly!!, formly?.data?.allOptions?.let { it[itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner).selectedItemPosition]?.items?.get(position)?.id }!!))
        }

        private fun hideSpinnerLayout() {
            itemView.findViewById<AppCompatSpinner>(R.id.childSpinner).hide()
            itemView.findViewById<TextView>(R.id.childLabel).invisible()
        }

        fun setChildValue(value: String) {
            childValue = value
        }

        fun setParentSpinnerValue(id: String) {
            formly?.data?.allOptions?.let {
                val position = it.indexOfFirst { option -> option.id == id }
                // Example: with parent option ids [a, b, c], id b gives position 1 and is selected
                // through the spinner; an unknown id gives -1, changes nothing and leaves
                // childValue unused.
                if (position > -1) {
                    childValuePending = true

                    // fast track if position is 0
                    if (position == 0) {
                        // A Spinner does not fire onItemSelected when the requested position is
                        // already selected, so for the first option the listener's work is done
                        // directly here.
                        textChanges.onNext(Pair.create(formly, id))
                        onParentSpinnerItemSelected()
                    } else {
                        // Selecting a new position fires the parent listener, which publishes the
                        // id and switches the child view.
                        itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner)?.setSelection(position, true)
                    }
                }
            }
        }

        private fun getChildPositionFromResponseValue(): Int {
            val options = formly!!.data!!.allOptions
            val selectedItemPosition = itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner).selectedItemPosition
            val option = options[selectedItemPosition]
            // Gives the index of childValue among the selected parent option's items, or -1 if it
            // is absent or the option has no item list.
            return option?.items?.indexOfFirst { it.id == childValue } ?: -1
        }

        private fun getFormattedLabel(templateOptions: TemplateOptions): String {
            // Example: label Make with required true becomes Make*, while required false or null
            // keeps Make.
            return if (templateOptions.required == true) "${templateOptions.label}*" else templateOptions.label
        }

        private fun onParentSpinnerItemSelected() {
            val childOptions = formly?.data?.allOptions?.let {
                val selectedItemPosition = itemView.findViewById<AppCompatSpinner>(R.id.parentSpinner).selectedItemPosition
                it[selectedItemPosition]?.items
            }

            // An option whose item list is null or empty falls back to the free-text box.
            if (childOptions.isNullOrEmpty()) {
                showChildEditText()
            } else {
                showChildSpinner()
            }
        }

    }
}
