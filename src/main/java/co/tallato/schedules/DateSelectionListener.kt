package co.tallato.schedules

import co.tallato.formly.adapterdelegates.DatePickerFragment
import java.util.Date

/**
 * Shows the schedules of the date picked in the date picker.
 */
class DateSelectionListener(private val fragment: SchedulesActivityFragment) : DatePickerFragment.OnSetDateListener {
    override fun onSetDate(date: Date) {
        fragment.setDate(date)
    }
}
