/*
 * Shows Incomm (pay cash at a store) entries in a payment-method list. The title and the
 * accessibility announcement are both built from the configured minimum and maximum amounts,
 * formatted with the currency symbol. Clicking the row reports the item through the callback and
 * checks its radio button. When isSelectDefaultPaymentMethod is true the radio button is shown and
 * starts checked from the item's default flag; otherwise it is hidden.
 */
package co.tallato.payment_methods

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.Incomm
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import kotlinx.android.synthetic.main.incomm_item.view.*

class IncommDelegate(
        private val confHelper: ConfHelper,
        private val callback: PaymentsAdapter.Callback,
        private var isSelectDefaultPaymentMethod: Boolean
) : AdapterDelegate<List<PaymentMethod>>() {

    // Each click replaces the contents of this list, so the callback receives only the method
    // clicked last.
    private val selectedMethods = arrayListOf<PaymentMethod>()

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.incomm_item, parent, false)
        return IncommViewHolder(view)
    }

    override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean {
        val incomm = items[position]
        return incomm is Incomm
    }

    override fun onBindViewHolder(items: List<PaymentMethod>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as IncommViewHolder
        // The title comes from the companion function, so other code can build the same text
        // without a delegate instance.
        val title = title(viewHolder.itemView.context, confHelper)
        // The announcement string takes the same min and max values as the title, but it is set as
        // the content description, so screen readers speak it instead of the visible title.
        val annonce = String.format(viewHolder.itemView.context.getString(R.string.payment_pay_cash_at_store_announcement), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(confHelper.incommMinValue, true), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(confHelper.incommMaxValue, true))
        viewHolder.itemView.textViewIncommTitle.contentDescription = annonce
        viewHolder.itemView.textViewIncommTitle.setText(title)
        // The click target is the whole constraint layout of the row, and the handler captures
        // position at bind time.
        viewHolder.itemView.constraintLayoutIncommItem.setOnClickListener {
            selectedMethods.clear()
            selectedMethods.add(items[position])
            callback.onSelectPaymentMethods(selectedMethods)
            viewHolder.itemView.radioButtonSelectMethod.isChecked = true
        }
        if (isSelectDefaultPaymentMethod) {
            viewHolder.itemView.radioButtonSelectMethod.visibility = View.VISIBLE
            // The cast holds because this delegate is chosen only for positions where
            // isForViewType found an Incomm.
            viewHolder.itemView.radioButtonSelectMethod.isChecked = (items[position] as Incomm).default
        } else {
            viewHolder.itemView.radioButtonSelectMethod.visibility = View.GONE
        }
    }

    // As an inner class, each holder keeps a reference to its delegate, unlike the nested holders
    // in the sibling delegates.
    inner class IncommViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /** The row's title: pay cash at a store, within the organisation's limits. */
        fun title(context: Context, confHelper: ConfHelper): String = String.format(context.getString(R.string.payment_pay_cash_at_store), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(confHelper.incommMinValue, true), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(confHelper.incommMaxValue, true))
    }
}
