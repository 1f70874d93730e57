/*
 * Renders a Formly entry as a button that shows a yyyy-MM-dd date, and lets the user change the
 * date through DatePickerFragment. The delegate keeps the chosen string for each Formly in
 * selectedDates, and every holder shares that map, so a rebound row shows the last pick instead of
 * resetting. Each pick updates the button text, the map and textChanges, which carries the value
 * to other code.
 */
package co.tallato.formly.adapterdelegates

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import rx.subjects.PublishSubject

class DatePickerAdapterDelegate(
    confHelper: ConfHelper,
    internal val textChanges: PublishSubject<Pair<Formly, String>>,
    private val fragmentManager: FragmentManager,
    private val formlyDelegatesValidator: FormlyDelegatesValidator
) : FormlyAdapterDelegate(confHelper) {

    /**
     * The map is keyed through Formly's equals and hashCode and lives as long as the delegate.
     * Null keys are allowed, so every null entry shares one date.
     */
    private val selectedDates = HashMap<Formly?, String>()

    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>): Boolean {
        return formlyDelegatesValidator.datePickerAdapterDelegate(formly)
    }

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder {
        return DatePickerViewHolder(layoutInflater.inflate(R.layout.formly_date_picker_item, parent, false), confHelper, fragmentManager)
    }

    inner class DatePickerViewHolder(private val rootView: View,
                                     private val confHelper: ConfHelper,
                                     private val fragmentManager: FragmentManager) : FormlyViewHolder(rootView) {

        override fun onBind(formly: Formly?, forms: List<Formly>) {

            // Each bind shows the date last held for this Formly; the first bind holds and emits
            // today's date, so textChanges has a value for the shown default.
            val currentDateString = selectedDates[formly]
                ?: SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time).also {
                    selectedDates[formly] = it
                    textChanges.onNext(Pair.create(formly, it))
                }
            rootView.findViewById<Button>(R.id.formlyDatePickerButton).text = currentDateString
            // Each tap creates a new dialog fragment, and its listener captures the Formly from
            // this bind.
            rootView.findViewById<Button>(R.id.formlyDatePickerButton).setOnClickListener {
                DatePickerFragment().apply {
                    setListener(object : DatePickerFragment.OnSetDateListener {
                        override fun onSetDate(date: Date) {
                            // Uses the same pattern as the default date, so stored and emitted
                            // values always have one format.
                            val dateString = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                            rootView.findViewById<Button>(R.id.formlyDatePickerButton).text = dateString
                            selectedDates[formly] = dateString
                            textChanges.onNext(Pair.create(formly, dateString))
                        }
                    })
                    // Inside apply, the receiver is the DialogFragment, which has its own
                    // fragmentManager. The this@ qualifier picks the holder's manager instead. The
                    // dialog is tagged with the fragment's canonical class name.
                    show(this@DatePickerViewHolder.fragmentManager, DatePickerFragment::class.java.canonicalName)
                }
            }
        }
    }
}
