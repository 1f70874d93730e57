package co.tallato.schedules

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import co.tallato.gtfs.Stop
import co.tallato.massdot.R

/**
 * Stops by name, with a hint ("Origin" or "Destination") as a last entry that is not counted:
 * selecting position getCount() shows the hint, a Stop without identifier.
 */
class OriginDestinationSpinnerAdapter(activity: Activity, isOrigin: Boolean, stops: List<Stop>) :
    ArrayAdapter<Stop>(activity, R.layout.spinner_stop_item, R.id.textViewStop,
        stops + Stop(null, null, activity.getString(if (isOrigin) R.string.schedules_origin else R.string.schedules_destination),
            null, 0f, 0f, null, null, null, null, null, 0, null)) {

    override fun getCount(): Int = super.getCount() - 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getDropDownView(position, convertView, parent), position)

    private fun bind(view: View, position: Int): View {
        val stop = getItem(position)
        view.findViewById<TextView>(R.id.textViewStop).apply {
            text = stop?.stopName
            isEnabled = stop?.identifier != null
        }
        return view
    }
}
