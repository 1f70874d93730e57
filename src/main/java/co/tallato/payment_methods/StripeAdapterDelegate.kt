/*
 * Shows a Stripe payment method as one row of the payment list and reports taps on it. The list's
 * delegate host asks isForViewType which rows are Stripe items, builds their holders with
 * onCreateViewHolder, then calls onBindViewHolder to style and wire each row. A tap clears the
 * shared selectedPaymentMethods list, puts the row's item in it, hands it to the callback and
 * checks that row's radio button. The isSelectDefaultPaymentMethod flag chooses between showing a
 * radio button pre-checked from the item's default state and hiding it.
 */
package co.tallato.payment_methods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import co.tallato.R.id
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.Stripe

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class StripeAdapterDelegate(
    private val confHelper: ConfHelper,
    private val callback: PaymentsAdapter.Callback,
    private var isSelectDefaultPaymentMethod: Boolean,
) : AdapterDelegate<List<PaymentMethod>>() {

    /**
     * One list is shared by every row this delegate binds. Each tap replaces its contents, so
     * the callback gets only the method tapped last.
     */
    private val selectedPaymentMethods = ArrayList<PaymentMethod>()

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.stripe_pay_item, parent, false)
        return StripeViewHolder(view)
    }

    override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean {
        // Only Stripe items are claimed, so the cast to Stripe in onBindViewHolder holds for every
        // row bound here.
        return items[position] is Stripe
    }

    override fun onBindViewHolder(
        items: List<PaymentMethod>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // Holders given to this delegate come from its own onCreateViewHolder, so this cast
        // matches them.
        val seHolder = holder as StripeAdapterDelegate.StripeViewHolder
        seHolder.itemView.findViewById<LinearLayout>(id.linearLayoutForeground)
            .setBackgroundColor(confHelper.getDataThemeBackgroundColor())

        // The listener is set again on every bind, so it captures this bind's items and position.
        seHolder.itemView.findViewById<LinearLayout>(id.linearLayoutForeground)
            .setOnClickListener {
                selectedPaymentMethods.clear()
                selectedPaymentMethods.add(items[position])
                callback.onSelectPaymentMethods(selectedPaymentMethods)
                // Only this row's radio button is checked; other rows keep their state until
                // rebound.
                seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod)
                    .isChecked = true
            }
        // When the flag is false the radio button is hidden, but taps still report the selection.
        if (isSelectDefaultPaymentMethod) {
            seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod).visibility =
                View.VISIBLE
            seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod).isChecked =
                (items[position] as Stripe).getDefault()
        } else {
            seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod).visibility =
                View.GONE
        }
    }

    inner class StripeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
