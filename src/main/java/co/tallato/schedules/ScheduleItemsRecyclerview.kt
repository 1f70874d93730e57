/*
 * Binds a copy of the given schedules to rows of four text columns. Each row's train label comes
 * from the trip name or, failing that, the matching agency's name, and both times are formatted
 * through GtfsTime. clear() empties the copy and redraws the list. The origin and destination
 * stops feed only each row's spoken description.
 */
package co.tallato.schedules

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.GtfsTime
import co.tallato.gtfs.Stop
import co.tallato.massdot.R
import co.tallato.sdk.schedules.ScheduleItem

/**
 * One row per trip: train, departure, arrival and duration, in the header's columns. As in the
 * header, columns beyond the configured schedule items are hidden.
 */
class ScheduleItemsRecyclerview(
    private val context: Context?,
    schedules: List<Schedule>?,
    private val scheduleItems: List<ScheduleItem>?,
    private val origin: Stop,
    private val destination: Stop,
    private val agencies: List<Agency>
) : RecyclerView.Adapter<ScheduleItemsRecyclerview.ScheduleViewHolder>() {

    /**
     * A private mutable copy, so clear() leaves the caller's list alone. Null input starts empty.
     */
    private val schedules: MutableList<Schedule> = schedules.orEmpty().toMutableList()

    fun clear() {
        schedules.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = schedules.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder =
        ScheduleViewHolder(LayoutInflater.from(context ?: parent.context)
            .inflate(R.layout.schedule_item_row, parent, false))

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val schedule = schedules[position]
        val departs = GtfsTime.toDisplay(schedule.tripDepartureTime)
        val arrives = GtfsTime.toDisplay(schedule.tripArrivalTime)
        val train = schedule.tripName
            ?: agencies.firstOrNull { it.agencyId == schedule.agencyId }?.agencyName
        val values = listOf(train, departs, arrives,
            holder.itemView.context.getString(R.string.schedules_duration_minutes, schedule.durationMinutes))
        // Columns match values by position: train, departs, arrives, duration. With two schedule
        // items, for example, only train and departs stay visible; a null list hides all four.
        holder.columns.forEachIndexed { i, column ->
            column.text = values[i]
            column.visibility = if (scheduleItems != null && i < scheduleItems.size) View.VISIBLE else View.GONE
        }
        // The spoken description includes the train, both stop names and both times, whether or
        // not their columns are visible.
        holder.itemView.contentDescription = holder.itemView.context.getString(
            R.string.schedules_trip_description, train, origin.stopName, departs, destination.stopName, arrives)
    }

    class ScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val columns: List<TextView> = listOf(
            itemView.findViewById(R.id.textViewTrain),
            itemView.findViewById(R.id.textViewDeparts),
            itemView.findViewById(R.id.textViewArrivals),
            itemView.findViewById(R.id.textViewTrips)
        )
    }
}
