/*
 * Lays out organization names as a two-column grid in a RecyclerView: each even position shows its
 * own name and the following one, and the odd position after it collapses, so every name appears
 * once. Row views are inflated from the grid item layout.
 */
package co.tallato.authentication.delete_account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.tallato.massdot.R

import kotlinx.android.synthetic.main.account_delete_grid_items.view.*

import java.util.ArrayList

class OrgAdapter(private val orgList: ArrayList<String>) :
    RecyclerView.Adapter<OrgViewHolder>() {

    override fun getItemCount(): Int {
        return orgList.size
    }

    // Each even row shows two organizations side by side; odd rows are hidden.
    override fun onBindViewHolder(holder: OrgViewHolder, position: Int) {
        holder.itemView.apply {
            // With five names, positions 0 and 2 show pairs, position 4 shows one name alone, and
            // positions 1 and 3 collapse.
            if (position.rem(2) == 0) {
                detailsLayout.visibility = View.VISIBLE
                organizationTextView.text = orgList[position]
                textviewDot.text = "•"
                if (position != orgList.size - 1) {
                    secondColumnOrganizationTextView.text = orgList[position + 1]
                    secondColumnTextviewDot.text = "•"
                } else {
                    // Cleared because a recycled holder would otherwise keep the partner name from
                    // an earlier binding.
                    secondColumnOrganizationTextView.text = ""
                    secondColumnTextviewDot.text = ""
                }
            } else {
                detailsLayout.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.account_delete_grid_items, parent, false)
        return OrgViewHolder(view)
    }
}
