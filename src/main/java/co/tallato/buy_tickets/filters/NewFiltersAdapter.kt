/*
 * Draws the store's filter levels as FilterResult rows. Each row either shows its applied value
 * with a clear button or offers its values as buttons created during binding. Taps go back to the
 * owner through the onSelect and onClear lambdas. The adapter itself changes nothing, so what
 * shows as applied comes only from each FilterResult's appliedFilters.
 */
package co.tallato.buy_tickets.filters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.store.filter.FilterResult
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.post_body.AppliedFilter

/**
 * One row per filter level: a chosen level shows its value and a clear button, an open level
 * shows a button per value. Choosing a value reports whether it opens a further level.
 */
class NewFiltersAdapter(
    private val confHelper: ConfHelper,
    private val filterResults: MutableList<FilterResult>,
    private val onSelect: (FilterResult, AppliedFilter, Boolean) -> Unit,
    private val onClear: () -> Unit
) : RecyclerView.Adapter<NewFiltersAdapter.FilterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FilterViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.store_filter_item, parent, false)
    )

    override fun getItemCount() = filterResults.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) = holder.bind(filterResults[position])

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.filterNameTextView)
        private val values: LinearLayout = itemView.findViewById(R.id.filterValuesLayout)
        private val clear: Button = itemView.findViewById(R.id.clearFilterButton)

        fun bind(filterResult: FilterResult) {
            // Only the first applied filter counts; a null or empty appliedFilters means the level
            // is still open.
            val applied = filterResult.appliedFilters?.firstOrNull()
            name.text = if (applied == null) filterResult.name else "${filterResult.name}: ${applied.value}"
            name.setTextColor(confHelper.collectionThemePrimaryTextColor)
            // Rows are recycled, so the buttons of the previous binding are removed before any new
            // ones are added.
            values.removeAllViews()
            clear.visibility = if (applied == null) View.GONE else View.VISIBLE
            // Clear carries no row information, so the owner decides what a clear undoes.
            clear.setOnClickListener { onClear() }
            // A level that already has a value stops here and shows no value buttons.
            if (applied != null) return
            filterResult.values?.forEach { value ->
                values.addView(Button(itemView.context).apply {
                    text = value.value
                    setOnClickListener {
                        // Built from this level and the tapped value; the first two arguments stay
                        // empty.
                        val appliedFilter = AppliedFilter("", "", filterResult.uuid, value.uuid, value.value,
                            value.uuid, filterResult.name, filterResult.type)
                        // The flag is true when the value has a non-empty nextUuid and false when
                        // nextUuid is null or empty.
                        onSelect(filterResult, appliedFilter, !value.nextUuid.isNullOrEmpty())
                    }
                })
            }
        }
    }
}
