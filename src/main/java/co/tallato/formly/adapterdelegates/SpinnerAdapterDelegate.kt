/*
 * Shows a drop-down for form entries that the validator's spinner check accepts. On bind, the
 * holder sets a dimmed title from the label and fills an ArrayAdapter with the option names. On
 * each selection it pushes the Formly and the chosen option's id into dropDownSelections.
 * Selection is resolved by position, so the adapter rows must stay in the same order as
 * data.allOptions. Touching the spinner swaps the title text for the formatted label, which adds
 * an asterisk for required fields.
 */
package co.tallato.formly.adapterdelegates

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.graphics.ColorUtils
import co.tallato.R.id
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.SelectOption
import co.tallato.domain.model.authentication.TemplateOptions
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import rx.subjects.PublishSubject

class SpinnerAdapterDelegate(confHelper: ConfHelper, private val dropDownSelections: PublishSubject<Pair<Formly, String>>, private val formlyDelegatesValidator: FormlyDelegatesValidator) : FormlyAdapterDelegate(confHelper) {
    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>) = formlyDelegatesValidator.spinner(formly)
    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder = SpinnerViewHolder(layoutInflater.inflate(R.layout.formly_filter_item, parent, false))

    inner class SpinnerViewHolder(view: View) : FormlyViewHolder(view) {
        private val rootView: View = view
        val spinner = view.findViewById<AppCompatSpinner>(id.formlySpinner)
        override fun onBind(formly: Formly?, forms: List<Formly>) {
            val templateOptions = formly?.templateOptions
            rootView.findViewById<TextView>(id.formlySpinnerTitle).text = templateOptions?.label
            // An alpha of 122 out of 255 draws the title in the primary text color at about 48%
            // opacity.
            rootView.findViewById<TextView>(id.formlySpinnerTitle).setTextColor(ColorUtils.setAlphaComponent(confHelper.backgroundThemePrimaryTextColor, 122))

            // With no data or options the bind stops here, leaving the spinner's adapter and
            // listener as an earlier bind set them.
            if (formly?.data == null || formly.data?.allOptions == null) return

            val optionsList = ArrayList<SelectOption>()
            formly.data?.allOptions?.let { optionsList.addAll(it) }

            // Names are added in option order, and null names are kept as null rows, so adapter
            // row i always matches allOptions index i.
            val formlyOptions = ArrayList<String?>()
            optionsList.forEach {
                formlyOptions.add(it.name)
            }

            val arrayAdapter = ArrayAdapter<String?>(rootView.findViewById<TextView>(id.formlySpinnerTitle).context, R.layout.formly_spinner_item, formlyOptions)
            arrayAdapter.setDropDownViewResource(R.layout.formly_simple_spinner_dropdown_item)
            rootView.findViewById<AppCompatSpinner>(id.formlySpinner).adapter = arrayAdapter
            // The listener is replaced on each bind, so selections report the entry bound most
            // recently.
            rootView.findViewById<AppCompatSpinner>(id.formlySpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    themeSelectedItem(rootView.findViewById(id.formlySpinner))
                }

                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    themeSelectedItem(rootView.findViewById(id.formlySpinner))
                    // The id is read from formly.data at selection time by index. For example,
                    // picking the third row gives i = 2 and sends allOptions[2].id.
                    dropDownSelections.onNext(Pair.create(formly, formly?.data?.allOptions?.get(i)?.id))
                }
            }

            // Returning false leaves the touch to the spinner itself, so the drop-down still
            // opens. This listener only changes the title text.
            rootView.findViewById<AppCompatSpinner>(id.formlySpinner).setOnTouchListener { _, _ ->
                rootView.findViewById<TextView>(id.formlySpinnerTitle).text = templateOptions?.let { getFormattedLabel(it) }
                false
            }
        }

        private fun themeSelectedItem(spinner: Spinner) {
            // selectedView can be null before a row is laid out or when nothing is selected. Only
            // a TextView row gets the primary text color.
            if (spinner.selectedView != null && spinner.selectedView is TextView) {
                (spinner.selectedView as TextView).setTextColor(confHelper.backgroundThemePrimaryTextColor)
            }
        }

        private fun getFormattedLabel(templateOptions: TemplateOptions): String? {
            // Comparing with true treats a null required as not required. For example, label
            // "State" with required true gives "State*".
            return if (templateOptions.required == true) {
                "${templateOptions.label}*"
            } else {
                templateOptions.label
            }
        }
    }
}
