/*
 * Shows a list of payment-method keys such as "card", "paypal" and "commuterbenefits" as rows, and
 * passes the tapped key to the constructor's callback. The list is a ListAdapter, so callers hand
 * it whole lists and DiffUtil uses PaymentMethodsDiffCallback to work out which rows changed. For
 * each row, bind takes the visible title and the spoken description from getTitle, and the icon
 * from getImageForPaymentMethod. It tints some icons and sets a click handler. A tap on commuter
 * benefits first shows a confirmation dialog, and the callback fires only if the user accepts.
 */
package co.tallato.addPaymentMethods

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.R.id
import co.tallato.massdot.R
import co.tallato.widgets.util.showMaterialDialog
import java.util.Locale

class AddPaymentMethodsAdapter(private val onClickListener: ((String) -> Unit))
    : ListAdapter<String, AddPaymentMethodsAdapter.AddPaymentMethodsViewHolder>(PaymentMethodsDiffCallback()) {

    override fun onBindViewHolder(holder: AddPaymentMethodsViewHolder, position: Int) {
        val addPaymentMethodsItem = getItem(position)
        holder.bind(addPaymentMethodsItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddPaymentMethodsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_payment_method_item, parent, false)
        return AddPaymentMethodsViewHolder(view)

    }

    /**
     * Items are plain strings, so item identity and item contents are both checked with string
     * equality, and two equal keys count as the same item.
     */
    class PaymentMethodsDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areContentsTheSame(firstPaymentMethod: String, secondPaymentMethod: String): Boolean {
            return firstPaymentMethod == secondPaymentMethod
        }

        override fun areItemsTheSame(firstPaymentMethod: String, secondPaymentMethod: String): Boolean {
            return firstPaymentMethod == secondPaymentMethod
        }
    }

    inner class AddPaymentMethodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(paymentMethod: String) {
            val title = getTitle(paymentMethod).first
            // Views are recycled, so each branch sets visibility itself; without the GONE branch,
            // a "paypal" row reusing a "card" view would still show "Credit card".
            if (title != null) {
                itemView.findViewById<TextView>(id.textViewTitle)
                    .text = title
                itemView.findViewById<TextView>(id.textViewTitle)
                    .visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(id.textViewTitle)
                    .visibility = View.GONE
            }

            itemView.findViewById<ImageView>(id.imageView)
                .setImageResource(getImageForPaymentMethod(paymentMethod))

            // The else branch clears the tint so that a recycled view that showed a tinted card
            // icon does not tint the PayPal logo.
            if (paymentMethod == "card" || paymentMethod == "commuterbenefits") {
                itemView.findViewById<ImageView>(id.imageView).setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.orgAccentBackgroundColor),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                itemView.findViewById<ImageView>(id.imageView).clearColorFilter()
            }
            // The second value of the pair becomes the row's accessibility text; keys that
            // getTitle does not know give an empty description.
            itemView.contentDescription = getTitle(paymentMethod).second

            // The listener is set again on every bind so that the lambda captures this row's key
            // and not the key of the item the view last showed.
            itemView.setOnClickListener {
                if(paymentMethod == "commuterbenefits".toLowerCase(Locale.getDefault()))
                    // On the commuter-benefits path the callback runs only from the positive
                    // button, and the negative button just closes the dialog.
                    itemView.context?.showMaterialDialog(
                        title = R.string.payment_add_commuter_benefits_dialog_title,
                        body = R.string.payment_add_commuter_benefits_dialog_Body,
                        positiveButton = R.string.ok,
                        positiveAction = { dialog, _ ->
                            onClickListener.invoke(paymentMethod)
                            dialog.dismiss()
                        },
                        negativeButton = R.string.payment_add_commuter_benefits_dialog_negative_action,
                        negativeAction = { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                else
                   onClickListener.invoke(paymentMethod)

            }
        }

        private fun getImageForPaymentMethod(paymentMethod: String): Int {
            val locale = Locale.getDefault()
            // Keys not listed fall back to the add-card icon; for example, "bank" gets ic_add_card
            // with no tint, because only "card" and "commuterbenefits" are tinted.
            return when (paymentMethod) {
                "card".toLowerCase(locale) -> {
                    R.drawable.ic_add_card
                }
                "paypal".toLowerCase(locale) -> {
                    R.drawable.ic_paypal
                }
                "commuterbenefits".toLowerCase(locale) -> {
                    R.drawable.ic_commuter_benefits_card
                }
                else -> {
                    R.drawable.ic_add_card
                }
            }
        }

        /**
         * Returns a pair of the visible title and the accessibility text. The title is null when
         * no visible title should show, which is the case for PayPal, whose icon appears alone.
         */
        private fun getTitle(paymentMethod: String): Pair<String?, String> {
            return when (paymentMethod) {
                "card" -> {
                    Pair(
                        itemView.context
                            .getString(R.string.payment_credit_card),
                        itemView.context
                            .getString(R.string.payment_add_credit_card_voonly)
                    )
                }
                "paypal" -> {
                    Pair(
                        null,
                        itemView.context
                            .getString(R.string.payment_add_paypal_voonly)
                    )
                }
                "commuterbenefits" -> {
                    Pair(
                        itemView.context
                            .getString(R.string.payment_commuter_benefits_card),
                        itemView.context
                            .getString(R.string.payment_commuter_benefits_card_voonly)
                    )
                }
                else -> {
                    return Pair(null, "")
                }
            }
        }
    }
}
