/*
 * Shows fare-medium transactions as a scrolling list, one row per Transaction submitted to this
 * ListAdapter. When a new list arrives, TransactionDiffCallback matches old and new items by
 * transaction ID and then compares them by equality, so only changed rows are rebound. Each bind
 * looks up the row's views and fills them from one transaction. It uses ConfHelper for the theme
 * background, the date and time formats, and the currency text of amounts and balances.
 */
package co.tallato.card_history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.R as TallatoR
import co.tallato.domain.model.fare_medium.Transaction
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Api.ApiUtility

/**
 * Each view holder reads the adapter's ConfHelper, which is why CardHistoryViewHolder is an inner
 * class.
 */
class CardHistoryAdapter constructor(private val confHelper: ConfHelper) :
    ListAdapter<Transaction, CardHistoryAdapter.CardHistoryViewHolder>(TransactionDiffCallback()) {

    override fun onBindViewHolder(holder: CardHistoryViewHolder, position: Int) {
        val transaction = getItem(position)
        holder.bind(transaction)
    }

    /**
     * Rows are inflated without being attached to the parent, because RecyclerView adds them
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_history_item, parent, false)
        return CardHistoryViewHolder(view)
    }

    inner class CardHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each text view is set or cleared on every bind, because a recycled row would otherwise
         * still show an earlier transaction's values.
         */
        fun bind(transaction: Transaction) {
            itemView.findViewById<ConstraintLayout>(TallatoR.id.linearLayoutCardHistory)?.setBackgroundColor(
                confHelper.getDataThemeBackgroundColor()
            )
            // The row reads "date, time", with both parts formatted from the same instant. If the
            // timestamp yields no date, the time text is cleared.
            ApiUtility.getCalendarFromS(transaction.time)?.time?.let { date ->
                itemView.findViewById<TextView>(TallatoR.id.textViewTime)?.apply {
                    text = String.format(
                        "%1\$s, %2\$s",
                        confHelper.getDateDisplayFormat().format(date),
                        confHelper.getTimeDisplayFormat().format(date)
                    )
                }
            } ?: run {
                itemView.findViewById<TextView>(TallatoR.id.textViewTime)?.text = null
            }

            // A null description is put into the card_history_transaction_description template as
            // an empty string.
            itemView.findViewById<TextView>(TallatoR.id.textViewDescription)?.apply {
                text = String.format(
                    itemView.context.getString(R.string.card_history_transaction_description),
                    transaction.description ?: ""
                )
            }

            itemView.findViewById<TextView>(TallatoR.id.textViewTransactionType)?.apply {
                text = transaction.transactionType
            }

            // Only an empty location hides the view. A null location takes the else branch, so the
            // view stays visible and its template is filled with an empty string.
            if (transaction.location?.isEmpty() == true) {
                itemView.findViewById<TextView>(TallatoR.id.textViewLocation)?.apply {
                    visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(TallatoR.id.textViewLocation)?.apply {
                    visibility = View.VISIBLE
                    text = String.format(
                        itemView.findViewById<TextView>(TallatoR.id.textViewLocation)!!.resources.getString(
                            R.string.card_history_location_card_history
                        ),
                        transaction.location ?: ""
                    )
                }
            }

            // The amount is styled by its sign. Null clears the text, and zero uses the primary
            // text color. Positive amounts get a leading plus and the success color, and negative
            // amounts use the error color with no added prefix. For example, 250 shows a plus sign
            // followed by ConfHelper's currency text for 250, while -250 shows only ConfHelper's
            // text for -250.
            if (transaction.amount == null) {
                itemView.findViewById<TextView>(TallatoR.id.textViewAmount).text = null
            } else if (transaction.amount == 0) {
                itemView.findViewById<TextView>(TallatoR.id.textViewAmount)?.apply {
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.orgDataPrimaryTextColor
                        )
                    )
                    text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(
                        transaction.amount!!
                    )
                }
            } else if (transaction.amount in 1..Int.MAX_VALUE) {
                itemView.findViewById<TextView>(TallatoR.id.textViewAmount)?.apply {
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.orgSuccessColor
                        )
                    )
                    text = String.format(
                        "+%1\$s",
                        confHelper.getConfigurationPurchaseOptionsCurrencySymbol(
                            transaction.amount!!
                        )
                    )
                }
            } else if (transaction.amount in Int.MIN_VALUE..-1) {
                itemView.findViewById<TextView>(TallatoR.id.textViewAmount)?.apply {
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.orgErrorColor
                        )
                    )
                    text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(
                        transaction.amount!!
                    )
                }
            }

            // The balance gets no sign-based coloring. It is either cleared or formatted by the
            // same currency helper as the amount.
            if (transaction.balance == null) {
                itemView.findViewById<TextView>(TallatoR.id.textViewBalance)?.text = null
            } else {
                itemView.findViewById<TextView>(TallatoR.id.textViewBalance)?.apply {
                    text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(
                        transaction.balance!!
                    )
                }
            }
        }
    }

    /**
     * ListAdapter calls this when a new list is submitted. Items that match and whose contents are
     * equal are not rebound.
     */
    class TransactionDiffCallback : DiffUtil.ItemCallback<Transaction>() {
        override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
            // Both items represent the same transaction when their IDs match.
            return oldItem.transactionId == newItem.transactionId
        }

        override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
            // Contents are treated as equal when the transactions are equal.
            return oldItem == newItem
        }
    }
}
