/*
 * Binds the inbox rows from a list the screen hands in whole. A click reports the notification and
 * its current adapter position to the given callback.
 */
package co.tallato.appnotification

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.tallato.domain.model.notification.Notification
import co.tallato.massdot.R

/**
 * The inbox rows; an unread notification is shown in bold with a dot.
 */
class NotificationsAdapter(private val onClick: (Notification, Int) -> Unit) :
    RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

    private var notifications: List<Notification> = emptyList()

    /**
     * A null list becomes empty. notifyDataSetChanged rebinds every row, which is how a
     * notification changed in place to read gets redrawn.
     */
    fun setNotifications(notifications: List<Notification>?) {
        this.notifications = notifications ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = notifications.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.notification_row, parent, false))

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(notifications[position])
    }

    inner class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.notificationTitle)
        private val message: TextView = view.findViewById(R.id.notificationMessage)
        private val unreadDot: View = view.findViewById(R.id.unreadDot)

        fun bind(notification: Notification) {
            title.text = notification.title
            message.text = notification.message
            title.setTypeface(null, if (notification.read) Typeface.NORMAL else Typeface.BOLD)
            // INVISIBLE keeps the dot's space in the layout, unlike GONE.
            unreadDot.visibility = if (notification.read) View.INVISIBLE else View.VISIBLE
            // The position is read at click time and can be RecyclerView.NO_POSITION while the row
            // is being removed.
            itemView.setOnClickListener { onClick(notification, adapterPosition) }
        }
    }
}
