/*
 * Shows one fixed list of fare cards as rows. Each row is filled in full in onBindViewHolder,
 * because the ViewHolder keeps no view references. The constructor flags decide which optional
 * parts show, the same for every row, and each tap hands that row's FareMedium to onClick.
 */
package co.tallato.transfer_virtual_card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

/**
 * Fare cards to pick from: named by nickname, then with their balance ([type] 1) or their printed
 * number ([type] 2), optionally their fare category, a divider and an arrow.
 */
class FareMediumSelectionAdapter(
    private val fareMediums: List<FareMedium>,
    private val confHelper: ConfHelper,
    private val type: Int,
    private val showFareCategory: Boolean = false,
    private val showDivider: Boolean = false,
    private val showArrow: Boolean = false,
    private val onClick: (FareMedium) -> Unit
) : RecyclerView.Adapter<FareMediumSelectionAdapter.ViewHolder>() {

    override fun getItemCount() = fareMediums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fare_medium_selection_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fareMedium = fareMediums[position]
        val view = holder.itemView
        // A card without a nickname falls back to its printed number.
        view.findViewById<TextView>(R.id.textViewFareMediumName).text = fareMedium.nickname ?: fareMedium.printedCardNumber
        // type 1 shows the transferable balance formatted with the configured currency symbol. Any
        // other type, not only 2, shows the printed number.
        view.findViewById<TextView>(R.id.textViewFareMediumDetail).text = when (type) {
            1 -> confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.transferableBalance)
            else -> fareMedium.printedCardNumber
        }
        // Visibility and text are set on every bind because a recycled row keeps what the previous
        // card set.
        view.findViewById<TextView>(R.id.textViewFareMediumCategory).let {
            it.visibility = if (showFareCategory) View.VISIBLE else View.GONE
            it.text = fareMedium.fareCategory?.fareCategoryName
        }
        view.findViewById<View>(R.id.viewFareMediumDivider).visibility = if (showDivider) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.imageViewFareMediumArrow).visibility = if (showArrow) View.VISIBLE else View.GONE
        // The listener captures this row's card and replaces any listener set when the view was
        // bound before.
        view.setOnClickListener { onClick(fareMedium) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
