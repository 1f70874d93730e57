/*
 * Binds a list of stored passes to rows that show the pass label and an action icon. All rows of
 * one adapter share the same target store, so each icon and its spoken description name the store
 * the pass would move to. Taps are forwarded to the BaseHandler with a copy of the row's data that
 * carries the target.
 */
package co.tallato.ticket_storage

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.tallato.base.BaseHandler
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.model.ticket_storage.TicketStorageData
import co.tallato.sdk.model.ticket_storage.TicketStorageTargetType

/**
 * The passes of one store. Tapping a pass's icon hands it to the handler to move to [target], or
 * to explain why it is locked.
 */
class TicketStorageAdapter(
    private val confHelper: ConfHelper,
    private val target: Int,
    private val handler: BaseHandler<TicketStorageData>
) : RecyclerView.Adapter<TicketStorageAdapter.PassViewHolder>() {

    private var passes: List<TicketStorageData> = emptyList()

    /**
     * Null clears the list. notifyDataSetChanged redraws every row because no diff is computed.
     */
    fun setPasses(passes: List<TicketStorageData>?) {
        this.passes = passes ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = passes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PassViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.ticket_storage_row, parent, false))

    override fun onBindViewHolder(holder: PassViewHolder, position: Int) {
        holder.bind(passes[position])
    }

    inner class PassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val passName: TextView = view.findViewById(R.id.passName)
        private val ticketIcon: ImageView = view.findViewById(R.id.ticketIcon)

        fun bind(data: TicketStorageData) {
            passName.text = data.pass?.labelName
            // A custom message takes priority: such a pass shows the lock icon whatever the
            // target.
            ticketIcon.setImageResource(when {
                data.iconCustomMessage != null -> R.drawable.ic_lock
                target == TicketStorageTargetType.TYPE_CLOUD -> R.drawable.ic_cloud
                else -> R.drawable.ic_device
            })
            ticketIcon.imageTintList = ColorStateList.valueOf(confHelper.dataThemeAccentColor)
            // The description formats the pass label into the string for the target store, cloud
            // or device.
            ticketIcon.contentDescription = itemView.context.getString(
                if (target == TicketStorageTargetType.TYPE_CLOUD) R.string.ticket_storage_move_to_cloud
                else R.string.ticket_storage_move_to_device, data.pass?.labelName)
            // copy leaves the bound item unchanged and stamps the target on the value the handler
            // gets.
            ticketIcon.setOnClickListener { handler.onClick(it, data.copy(target = target)) }
        }
    }
}
