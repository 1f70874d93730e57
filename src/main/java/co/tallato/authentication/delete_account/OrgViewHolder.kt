/*
 * A plain RecyclerView holder for one organisation row; it adds nothing to the base holder.
 */
package co.tallato.authentication.delete_account

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OrgViewHolder(view: View) : RecyclerView.ViewHolder(view)
