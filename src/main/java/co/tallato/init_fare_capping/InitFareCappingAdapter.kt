/*
 * Renders fare caps through ListAdapter, which diffs each submitted list off the main thread: rows
 * match by id and are redrawn only when the items differ by equals. Each bound row gets the
 * reference, a progress line, the date range, the description and the configured theme background.
 */
package co.tallato.init_fare_capping

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.R
import co.tallato.domain.model.init_fare_capping.InitFareCapping
import co.tallato.helpers.ConfHelper

/**
 * One row per fare cap of the card: its name, "used of cap" in the card's capping type, the cap's
 * period and description.
 */
class InitFareCappingAdapter(private val confHelper: ConfHelper, private val fareCappingType: String?) :
        ListAdapter<InitFareCapping, InitFareCappingAdapter.ViewHolder>(object : DiffUtil.ItemCallback<InitFareCapping>() {
            override fun areItemsTheSame(oldItem: InitFareCapping, newItem: InitFareCapping) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: InitFareCapping, newItem: InitFareCapping) = oldItem == newItem
        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_init_fare_capping, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cap = getItem(position)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.initFareCapReference).text = cap.reference
        view.findViewById<TextView>(R.id.initFareCapProgress).text =
                listOfNotNull("${cap.quantity_used} / ${cap.quantity_cap}", fareCappingType).joinToString(" ")
        // A missing start or end date becomes empty text, so a cap with neither shows just " - ".
        view.findViewById<TextView>(R.id.initFareCapDates).text = "${cap.starts_at.orEmpty()} - ${cap.ends_at.orEmpty()}"
        view.findViewById<TextView>(R.id.initFareCapDescription).text = cap.description
        view.setBackgroundColor(confHelper.getDataThemeBackgroundColor())
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
