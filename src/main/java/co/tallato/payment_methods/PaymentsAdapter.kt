/*
 * Draws a PaymentMethod list through adapter delegates, each claiming the items it can draw
 * through isForViewType. The shown SavedMethodAdapterDelegate draws cards, PayPal accounts and
 * Google Pay. ConfHelper, the callback and the choosing flag go to the six delegates that take
 * them, and canRemove goes to the saved-method delegate alone. name() supplies the title text of
 * the saved-method rows.
 */
package co.tallato.payment_methods

import android.content.Context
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
import co.tallato.sdk.model.payment_methods.Incomm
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

    /**
     * Implemented by the hosting screen. The shown delegate calls only onSelectPaymentMethods and
     * onRemovePaymentMethod, while onClickLoadMoney carries a Wallet.
     */
    interface Callback {
        fun onSelectPaymentMethods(paymentMethods: ArrayList<PaymentMethod>)
        fun onClickLoadMoney(wallet: Wallet)
        fun onRemovePaymentMethod(paymentMethod: PaymentMethod)
    }

    /**
     * Delegates are consulted in the order they are added, and the first whose isForViewType
     * accepts an item draws it.
     */
    init {
        delegatesManager
            .addDelegate(SavedMethodAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod, canRemove))
            .addDelegate(WalletAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(IncommDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(PayNearMeAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(DotPayAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(StripeAdapterDelegate(confHelper, callback, isSelectDefaultPaymentMethod))
            .addDelegate(OtherPaymentMethodsHeaderAdapterDelegate())
        // The list starts empty rather than null until the screen supplies one.
        items = emptyList()
    }

    /**
     * Null card parts are skipped, so a card with a brand and last four but no nickname reads
     * "Visa 1234". Google Pay uses a fixed string, and any type not listed falls back to its
     * class's simple name.
     */
    companion object {
        /**
         * How the list names the method: a card by brand, last four and nickname, a PayPal account
         * by its e-mail, a wallet by its nickname, pay at a store by its title.
         */
        fun name(context: Context, confHelper: ConfHelper, method: PaymentMethod): String = when (method) {
            is Card -> listOfNotNull(method.typeName, method.lastFour, method.nickname).joinToString(" ")
            is BraintreePaypalPaymentMethod -> method.email ?: context.getString(R.string.payment_paypal)
            is GooglePay -> context.getString(R.string.payment_google_pay)
            is Wallet -> method.getNickName().orEmpty()
            is Incomm -> IncommDelegate.title(context, confHelper)
            else -> method.javaClass.simpleName
        }
    }

    /** A card or a PayPal account: tapping selects it, the remove button deletes it. */
    private class SavedMethodAdapterDelegate(
        private val confHelper: ConfHelper,
        private val callback: Callback,
        private val isSelectDefaultPaymentMethod: Boolean,
        private val canRemove: Boolean
    ) : AdapterDelegate<List<PaymentMethod>>() {

        /**
         * Google Pay rows are drawn here too, but without a remove button (see below).
         */
        override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean =
            items[position] is Card || items[position] is BraintreePaypalPaymentMethod || items[position] is GooglePay

        /**
         * The holder is a bare anonymous ViewHolder, so its views are looked up by id on every
         * bind.
         */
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
            title.text = name(view.context, confHelper, method)
            // A card gets the brand image matched from typeName, or from an empty string when that
            // is null. PayPal gets its own icon, and Google Pay the generic card icon.
            icon.setImageResource(when (method) {
                is Card -> PaymentCard.fromPaymentCardType(method.typeName ?: "").typeImage
                is BraintreePaypalPaymentMethod -> R.drawable.ic_paypal
                else -> R.drawable.ic_payment_card_filled
            })
            val radioButton = view.findViewById<RadioButton>(R.id.radioButtonSelectMethod)
            radioButton.visibility = if (isSelectDefaultPaymentMethod) View.VISIBLE else View.GONE
            // The radio button mirrors the method's default flag.
            radioButton.isChecked = (method as AbstractPaymentMethod).getDefault()
            // A tap sends a one-item list; the screen acts on it only while choosing.
            view.setOnClickListener { callback.onSelectPaymentMethods(arrayListOf(method)) }
            val remove = view.findViewById<View>(R.id.buttonRemovePaymentMethod)
            // Google Pay never shows a remove button, whatever canRemove says.
            remove.visibility = if (canRemove && method !is GooglePay) View.VISIBLE else View.GONE
            remove.setOnClickListener { callback.onRemovePaymentMethod(method) }
        }
    }
}
