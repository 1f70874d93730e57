/*
 * Shows PayNearMe entries in a payment-method list. isForViewType claims positions holding a
 * PayNearMe, which comes from the post_body package rather than the payment-method model package.
 * Binding tints the foreground and adds a click handler that reports the item through the callback
 * and checks the radio button. When isSelectDefaultPaymentMethod is true the radio button is shown
 * and starts checked from the item's default flag; otherwise it is hidden.
 */
package co.tallato.payment_methods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.post_body.PayNearMe
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import kotlinx.android.synthetic.main.pay_near_me_item.view.*

class PayNearMeAdapterDelegate(
        private val confHelper: ConfHelper,
        private val callback: PaymentsAdapter.Callback,
        private var isSelectDefaultPaymentMethod: Boolean
) : AdapterDelegate<List<PaymentMethod>>() {

    // Each click replaces the contents of this list, so the callback receives only the method
    // clicked last.
    private val selectedMethods = arrayListOf<PaymentMethod>()

    override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean {
        val payNearMe = items[position]
        return payNearMe is PayNearMe
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.pay_near_me_item, parent, false)
        return PayNearMeViewHolder(view)
    }

    override fun onBindViewHolder(items: List<PaymentMethod>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder = holder as PayNearMeViewHolder
        viewHolder.itemView.linearLayoutForeground.setBackgroundColor(confHelper.dataThemeBackgroundColor)
        // Unlike the DotPay row, the listener is set on the whole item view rather than on the
        // foreground layout.
        viewHolder.itemView.setOnClickListener {
            selectedMethods.clear()
            selectedMethods.add(items[position])
            callback.onSelectPaymentMethods(selectedMethods)
            // Only this row's radio button is checked; other rows are left as they were bound.
            viewHolder.itemView.radioButtonSelectMethod.isChecked = true
        }
        if (isSelectDefaultPaymentMethod) {
            viewHolder.itemView.radioButtonSelectMethod.visibility = View.VISIBLE
            // The cast holds because this delegate is chosen only for positions where
            // isForViewType found a PayNearMe.
            viewHolder.itemView.radioButtonSelectMethod.isChecked = (items[position] as PayNearMe).default
        } else {
            viewHolder.itemView.radioButtonSelectMethod.visibility = View.GONE
        }
    }

    class PayNearMeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
