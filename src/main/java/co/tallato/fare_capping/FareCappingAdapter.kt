/*
 * Shows fare capping progress as a RecyclerView list with three row layouts: no progress, in
 * progress and complete. Every FareCapping is converted once, at construction, into
 * FareCappingBindingData holding styled text, quantities, formatted dates and joined info.
 * getItemViewType picks the layout from the quantities, onCreateViewHolder inflates the matching
 * data binding, and each holder binds the data object and then overrides labels whose wording
 * depends on confHelper.useWordingFare.
 */
package co.tallato.fare_capping

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import co.tallato.data.util.Utils
import co.tallato.databinding.ItemFareCapInProgressBinding
import co.tallato.databinding.ItemFareCapStateCompleteBinding
import co.tallato.databinding.ItemFareCapStateNoProgressBinding
import co.tallato.domain.model.fare_capping.FareCapping
import co.tallato.domain.model.fare_capping.FareCappingBindingData
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

class FareCappingAdapter(
    private val context: Context?,
    private val confHelper: ConfHelper,
    fareCappingList: List<FareCapping>
) : RecyclerView.Adapter<FareCappingAdapter.BaseFareCapViewHolder>() {

    companion object

    /**
     * Built in the property initializer, which relies on context and confHelper being constructor
     * properties that are already set; later changes to the source list are not reflected because
     * the mapped copy is kept.
     */
    private var bindingDataList: MutableList<FareCappingBindingData> = fareCappingList
        .map { toBindingData(it) }
        .toMutableList()

    /**
     * When context is null, both span builders stay empty while quantities, description, dates and
     * info are still filled in, so rows render without the type and progress text.
     */
    private fun toBindingData(fareCapping: FareCapping): FareCappingBindingData {
        val typeBuilder = SpannableStringBuilder().apply {
            context?.run {
                // The organization name is prefixed only when the organization has child
                // organizations or is multi-agency, and the name is non-empty; it gets accent
                // color and bold, then a newline, so organization "X" with type "Y" yields "X"
                // then "Y" on the next line.
                if ((confHelper.getChildOrganizations()
                        ?.isNotEmpty() == true || confHelper.isMultiAgencyOrganisation) && fareCapping.organizationName.isNotEmpty()
                ) {
                    val boldStart1 = length
                    val orgNameColorSpan = ForegroundColorSpan(context.getColor(R.color.orgAccentBackgroundColor))
                    val orgNameColorStart = length
                    append(fareCapping.organizationName)
                    setSpan(orgNameColorSpan, orgNameColorStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    val regularSpan1 = StyleSpan(Typeface.BOLD)
                    setSpan(regularSpan1, boldStart1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append("\n")
                }

                val colorSpan = ForegroundColorSpan(context.getColor(R.color.orgCollectionPrimaryTextColor))
                val colorStart = length
                append(fareCapping.type)
                setSpan(colorSpan, colorStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        val currentQuantity = fareCapping.currentQuantity
        val targetQuantity = fareCapping.targetQuantity

        val description = fareCapping.description

        // Assembles the progress sentence from four colored runs, with both counts in bold accent
        // color; for current 3 and target 10 it reads "3 ", the fare_capping_of text and a space,
        // "10 ", then the passes-used wording.
        val progressCountBuilder = SpannableStringBuilder().apply {
            context?.run {
                val boldStart = length
                val currentCountColorSpan = ForegroundColorSpan(context.getColor(R.color.orgAccentBackgroundColor))
                val currentCountColorStart = length
                append("${fareCapping.currentQuantity} ")
                setSpan(currentCountColorSpan, currentCountColorStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val regularSpan = StyleSpan(Typeface.BOLD)
                setSpan(regularSpan, boldStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                val colorSpan = ForegroundColorSpan(context.getColor(R.color.orgCollectionPrimaryTextColor))
                val colorStart = length
                append("${context.getString(R.string.fare_capping_of)} ")
                setSpan(colorSpan, colorStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                val boldStart1 = length
                val targetCountColorSpan = ForegroundColorSpan(context.getColor(R.color.orgAccentBackgroundColor))
                val targetCountColorStart = length
                append("${fareCapping.targetQuantity} ")
                setSpan(targetCountColorSpan, targetCountColorStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val regularSpan1 = StyleSpan(Typeface.BOLD)
                setSpan(regularSpan1, boldStart1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                val typeColorSpan = ForegroundColorSpan(context.getColor(R.color.orgCollectionPrimaryTextColor))
                val typeColorStart = length
                // The plural passes-used text switches to its fare wording when useWordingFare is
                // set, keeping this sentence consistent with the holder labels.
                append(
                    context.getString(
                        if (confHelper.useWordingFare) {
                            R.string.fare_capping_pass_used_plural_fare
                        } else {
                            R.string.fare_capping_pass_used_plural
                        }
                    )
                )
                setSpan(typeColorSpan, typeColorStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // A cycle time that fails to parse gives a null calendar, so 0 milliseconds goes to the
        // formatter, and a null formatted result becomes an empty string.
        val startDate = confHelper.getFormattedDateAndTime(
            Utils.convertToCalendarFormServer(fareCapping.cycleStartTime)?.timeInMillis ?: 0L
        ).orEmpty()
        val endDate = confHelper.getFormattedDateAndTime(
            Utils.convertToCalendarFormServer(fareCapping.cycleEndTime)?.timeInMillis ?: 0L
        ).orEmpty()

        // Entries are separated by a blank line; an empty list gives an empty string.
        val moreInfo = fareCapping.moreInfo.joinToString("\n\n")

        return FareCappingBindingData(
            typeBuilder,
            currentQuantity,
            targetQuantity,
            progressCountBuilder,
            description,
            startDate,
            endDate,
            moreInfo
        )
    }

    override fun getItemCount(): Int = bindingDataList.size

    /**
     * Type 0 means no progress, 2 means the target is reached or passed, 1 is anything between;
     * current 0 with target 0 gives 0 because that branch is checked first, current 5 with target
     * 5 gives 2, and current 3 with target 10 gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        val itemData = bindingDataList[position]
        return when {
            itemData.currentQuantity == 0 -> 0
            itemData.currentQuantity >= itemData.targetQuantity -> 2
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: BaseFareCapViewHolder, position: Int) =
        holder.bind(bindingDataList[position])

    /**
     * The branches mirror getItemViewType, and every type other than 0 or 1 falls to the complete
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFareCapViewHolder =
        when (viewType) {
            0 -> EmptyProgressViewHolder(
                ItemFareCapStateNoProgressBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            1 -> InProgressViewHolder(
                ItemFareCapInProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                confHelper
            )
            else -> CompleteProgressViewHolder(
                ItemFareCapStateCompleteBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ), confHelper
            )
        }

    /**
     * Needs no extra binding beyond the data variable, so it only reuses the base bind.
     */
    class EmptyProgressViewHolder(binding: ItemFareCapStateNoProgressBinding) : BaseFareCapViewHolder(binding)

    class InProgressViewHolder(
        binding: ItemFareCapInProgressBinding,
        private val confHelper: ConfHelper
    ) : BaseFareCapViewHolder(binding) {
        /**
         * The labels are set after super.bind, whose executePendingBindings has already run, so
         * that binding pass does not replace the wording chosen here.
         */
        override fun bind(bindingData: FareCappingBindingData) {
            super.bind(bindingData)
            itemView.findViewById<TextView>(co.tallato.R.id.labelCountStarted).text =
                itemView.context.getString(
                    if (confHelper.useWordingFare) {
                        R.string.fare_capping_count_started_label_fare
                    } else {
                        R.string.fare_capping_count_started_label
                    }
                )
            itemView.findViewById<TextView>(co.tallato.R.id.labelCountEnds).text =
                itemView.context.getString(
                    if (confHelper.useWordingFare) {
                        R.string.fare_capping_final_pass_activation_label_fare
                    } else {
                        R.string.fare_capping_final_pass_activation_label
                    }
                )
        }
    }

    class CompleteProgressViewHolder(
        binding: ItemFareCapStateCompleteBinding,
        private val confHelper: ConfHelper
    ) : BaseFareCapViewHolder(binding) {
        /**
         * Same ordering as the in-progress holder: the expiry label is written after the data
         * binding has been applied.
         */
        override fun bind(bindingData: FareCappingBindingData) {
            super.bind(bindingData)
            itemView.findViewById<TextView>(co.tallato.R.id.passExpires).text =
                itemView.context.getString(
                    if (confHelper.useWordingFare) {
                        R.string.fare_capping_free_pass_expires_fare
                    } else {
                        R.string.fare_capping_free_pass_expires
                    }
                )
        }
    }

    abstract class BaseFareCapViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        open fun bind(bindingData: FareCappingBindingData) {
            // 10 is the generated data binding variable id for the item data
            binding.setVariable(10, bindingData)
            // Applying the binding immediately keeps the row's contents up to date before
            // RecyclerView measures and draws the reused view.
            binding.executePendingBindings()
        }
    }
}
