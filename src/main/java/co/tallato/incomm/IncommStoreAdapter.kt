/*
 * Binds a list of stores to rows that show name, address and a formatted distance, and passes two
 * kinds of tap to callbacks the screen registers. Both callbacks start as no-ops and are read when
 * a row is tapped, not when it is bound, so setting them after the list still reaches every row.
 */
package co.tallato.incomm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.incomm.Loc
import co.tallato.domain.model.incomm.Store
import co.tallato.massdot.R

/** Stores where a pending order can be paid in cash, nearest first as the server sends them. */
class IncommStoreAdapter : RecyclerView.Adapter<IncommStoreAdapter.StoreViewHolder>() {

    private var stores = listOf<Store>()
    private var onDirectionClick: (Loc?) -> Unit = {}
    private var onItemClick: (Store) -> Unit = {}

    fun setOnDirectionClick(onDirectionClick: (Loc?) -> Unit) {
        this.onDirectionClick = onDirectionClick
    }

    fun setOnItemClick(onItemClick: (Store) -> Unit) {
        this.onItemClick = onItemClick
    }

    /**
     * Replaces the whole list and redraws every row with no diffing, so the caller passes the full
     * result of each search.
     */
    fun setPaymentLocation(stores: List<Store>) {
        this.stores = stores
        notifyDataSetChanged()
    }

    override fun getItemCount() = stores.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.incomm_store_item, parent, false))

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val store = stores[position]
        holder.itemView.findViewById<TextView>(R.id.textViewStoreName).text = store.name
        holder.itemView.findViewById<TextView>(R.id.textViewStoreAddress).text = store.address
        holder.itemView.findViewById<TextView>(R.id.textViewStoreDistance).text =
            holder.itemView.context.getString(R.string.incomm_store_distance, store.distance)
        // The directions callback receives the store's location, which may be null, so the
        // receiver has to handle a missing position.
        holder.itemView.findViewById<View>(R.id.buttonStoreDirections).setOnClickListener { onDirectionClick(store.location) }
        holder.itemView.setOnClickListener { onItemClick(store) }
    }

    class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
