/*
 * Shows the header row that separates the other payment methods in the list. It claims positions
 * whose item is an OtherPaymentsHeader and inflates a fixed layout for them.
 */
package co.tallato.payment_methods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.OtherPaymentsHeader
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class OtherPaymentMethodsHeaderAdapterDelegate : AdapterDelegate<List<PaymentMethod>>() {

    override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean {
        val plusPoint = items[position]
        return plusPoint is OtherPaymentsHeader
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.other_payment_methods_header_item, parent, false)
        return OtherPaymentMethodsHeaderViewHolder(view)
    }

    /**
     * Nothing is bound, so the row shows only what the layout itself contains, and recycled rows
     * need no reset.
     */
    override fun onBindViewHolder(items: List<PaymentMethod>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
    }

    class OtherPaymentMethodsHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
