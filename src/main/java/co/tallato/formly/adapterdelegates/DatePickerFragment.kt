/*
 * Shows a platform date dialog that opens on today's date and disallows earlier days, then hands
 * the picked day to a listener as a Date. The listener must be set with setListener before the
 * dialog is shown. It lives only in a field, so after the fragment is recreated it is null and
 * picks are silently skipped.
 */
package co.tallato.formly.adapterdelegates

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import co.tallato.CustomerMobileApp
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var listener: OnSetDateListener? = null

    @JvmField
    @Inject
    var confHelper: ConfHelper? = null

    /**
     * Calendar.getInstance keeps the current time of day, so only the date changes. The month is
     * zero-based in both DatePicker and Calendar, so month 0, day 5 gives 5 January at the current
     * clock time.
     */
    private fun getDateFromDatePicker(datePicker: DatePicker): Date {
        val day = datePicker.dayOfMonth
        val month = datePicker.month
        val year = datePicker.year

        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        return calendar.time
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        CustomerMobileApp.component.inject(this)
        val c: Calendar = Calendar.getInstance()
        val year: Int = c.get(Calendar.YEAR)
        val month: Int = c.get(Calendar.MONTH)
        val day: Int = c.get(Calendar.DAY_OF_MONTH)
        // Create a new instance of DatePickerDialog and return it
        val datePicker = DatePickerDialog(activity!!, R.style.CustomDialog, this, year, month, day)
        // Setting the minimum one second before now keeps today selectable while blocking all past
        // days.
        datePicker.datePicker.minDate = System.currentTimeMillis() - 1000
        return datePicker
    }

    override fun onDateSet(datePicker: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
        // The date is read back from the picker widget instead of the callback's parameters.
        listener?.onSetDate(getDateFromDatePicker(datePicker))
    }

    fun setListener(listener: OnSetDateListener) {
        this.listener = listener
    }

    interface OnSetDateListener {
        fun onSetDate(date: Date)
    }
}
