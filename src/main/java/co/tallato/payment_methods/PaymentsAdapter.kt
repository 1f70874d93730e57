package co.tallato.payment_methods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.add_payment_card.PaymentCard
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.AbstractPaymentMethod
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.GooglePay
import co.tallato.sdk.model.payment_methods.Wallet
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * The saved payment methods, one row kind per method. Cards and PayPal accounts can be removed
 * unless [canRemove] is false.
 */
class PaymentsAdapter(
    confHelper: ConfHelper,
    callback: Callback,
    isSelectDefaultPaymentMethod: Boolean,
    canRemove: Boolean
) : ListDelegationAdapter<List<PaymentMethod>>() {

    interface Callback {
        fun onSelectPaymentMethods(paymentMethods: ArrayList<PaymentMethod>)
        fun onClickLoadMoney(wallet: Wallet)
        fun onRemovePaymentMethod(paymentMethod: PaymentMethod)
    }

    init {
        delegatesManager
            .addDelegate(SavedMethodAdapterDelegate(callback, isSelectDefaultPaymentMethod, canRemove))
            .addDelegate(WalletAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(IncommDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(PayNearMeAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(DotPayAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(StripeAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(OtherPaymentMethodsHeaderAdapterDelegate())
        items = emptyList()
    }

    /** A card or a PayPal account: tapping selects it, the remove button deletes it. */
    private class SavedMethodAdapterDelegate(
        private val callback: Callback,
        private val isSelectDefaultPaymentMethod: Boolean,
        private val canRemove: Boolean
    ) : AdapterDelegate<List<PaymentMethod>>() {

        override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean =
            items[position] is Card || items[position] is BraintreePaypalPaymentMethod || items[position] is GooglePay

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.saved_payment_method_item, parent, false)
            ) {}

        override fun onBindViewHolder(
            items: List<PaymentMethod>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: List<Any>
        ) {
            val method = items[position]
            val view = holder.itemView
            val title = view.findViewById<TextView>(R.id.textViewPaymentMethodTitle)
            val icon = view.findViewById<ImageView>(R.id.imageViewPaymentMethod)
            if (method is Card) {
                title.text = listOfNotNull(method.typeName, method.lastFour, method.nickname).joinToString(" ")
                icon.setImageResource(PaymentCard.fromPaymentCardType(method.typeName ?: "").typeImage)
            } else if (method is BraintreePaypalPaymentMethod) {
                title.text = method.email ?: view.context.getString(R.string.payment_paypal)
                icon.setImageResource(R.drawable.ic_paypal)
            } else {
                title.setText(R.string.payment_google_pay)
                icon.setImageResource(R.drawable.ic_payment_card_filled)
            }
            val radioButton = view.findViewById<RadioButton>(R.id.radioButtonSelectMethod)
            radioButton.visibility = if (isSelectDefaultPaymentMethod) View.VISIBLE else View.GONE
            radioButton.isChecked = (method as AbstractPaymentMethod).getDefault()
            view.setOnClickListener { callback.onSelectPaymentMethods(arrayListOf(method)) }
            val remove = view.findViewById<View>(R.id.buttonRemovePaymentMethod)
            remove.visibility = if (canRemove && method !is GooglePay) View.VISIBLE else View.GONE
            remove.setOnClickListener { callback.onRemovePaymentMethod(method) }
        }
    }
}
