/*
 * Shows DotPay entries in a payment-method list. isForViewType claims positions holding a DotPay,
 * onCreateViewHolder inflates the row, and onBindViewHolder wires it up. Binding tints the row
 * with the theme colour and adds a click handler that reports the item through the callback and
 * checks the row's radio button. When isSelectDefaultPaymentMethod is true the radio button is
 * shown and starts checked from the item's default flag; otherwise it is hidden.
 */
package co.tallato.payment_methods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.DotPay
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import kotlinx.android.synthetic.main.dot_pay_item.view.*

class DotPayAdapterDelegate(
        private val confHelper: ConfHelper,
        private val callback: PaymentsAdapter.Callback,
        private var isSelectDefaultPaymentMethod: Boolean
) : AdapterDelegate<List<PaymentMethod>>() {

    // Each click replaces the contents of this list, so the callback receives only the method
    // clicked last.
    private val selectedMethods = arrayListOf<PaymentMethod>()

    override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean {
        val dotPay = items[position]
        return dotPay is DotPay
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.dot_pay_item, parent, false)
        return DotPayViewHolder(view)
    }

    override fun onBindViewHolder(items: List<PaymentMethod>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder = holder as DotPayViewHolder
        viewHolder.itemView.linearLayoutForeground.setBackgroundColor(confHelper.dataThemeBackgroundColor)
        // The listener captures items and position as they are at bind time, so a click reports
        // the item that was bound to this row.
        viewHolder.itemView.linearLayoutForeground.setOnClickListener {
            selectedMethods.clear()
            selectedMethods.add(items[position])
            callback.onSelectPaymentMethods(selectedMethods)
            // Only this row's radio button is checked here; radio buttons in other rows are not
            // changed by this handler.
            viewHolder.itemView.radioButtonSelectMethod.isChecked = true
        }
        if (isSelectDefaultPaymentMethod) {
            viewHolder.itemView.radioButtonSelectMethod.visibility = View.VISIBLE
            // The cast holds because the adapter picks this delegate only for positions where
            // isForViewType found a DotPay.
            viewHolder.itemView.radioButtonSelectMethod.isChecked = (items[position] as DotPay).default
        } else {
            viewHolder.itemView.radioButtonSelectMethod.visibility = View.GONE
        }

    }

    class DotPayViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
