/*
 * Shows a wallet payment method as one row of the payment list, with its nickname, its available
 * balance, a load-money action and a selection radio button. onBindViewHolder reads the Wallet at
 * the row's position and writes its text, colours, icons and click listeners onto the row's views.
 * Tapping the row replaces the shared selectedPaymentMethods contents with that wallet and passes
 * the list to the callback. Tapping load money passes the wallet to the callback. For a connect
 * organization that allows commuter benefit funds, tapping the balance opens a dialog listing the
 * general and commuter benefit funds.
 */
package co.tallato.payment_methods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import co.tallato.R.id
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.widgets.util.showFundsBreakupDialog

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class WalletAdapterDelegate(
    private val confHelper: ConfHelper,
    private val callback: PaymentsAdapter.Callback,
    private var isSelectDefaultPaymentMethod: Boolean,
) : AdapterDelegate<List<PaymentMethod>>() {

    /**
     * One list is shared by every wallet row. Each tap replaces its contents with the tapped
     * item, so the callback gets only the wallet tapped last.
     */
    private val selectedPaymentMethods = ArrayList<PaymentMethod>()

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.wallet_item, parent, false)
        return WalletAdapterDelegate.WalletViewHolder(view)
    }

    override fun isForViewType(items: List<PaymentMethod>, position: Int): Boolean {
        return items[position] is Wallet
    }

    override fun onBindViewHolder(
        items: List<PaymentMethod>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val seHolder = holder as WalletAdapterDelegate.WalletViewHolder
        val nickName = (items[position] as Wallet).getNickName()
        val wallet = items[position] as Wallet
        // The currency text for the available amount comes from confHelper and is put into the
        // payments_available string template.
        val availableBalance = String.format(seHolder.itemView.context.getString(R.string.payments_available), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(wallet.getAvailableAmount()))
        // With nickname "Work" the first line shows "Work" and the second shows the balance; with
        // a null or empty nickname the balance moves to the first line and the second line is
        // hidden.
        if ((nickName != null) && (nickName.isNotEmpty())) {
            seHolder.itemView.findViewById<TextView>(id.textViewNickName).text = nickName
            seHolder.itemView.findViewById<TextView>(id.textViewBalance).text = availableBalance
            seHolder.itemView.findViewById<TextView>(id.textViewBalance).visibility = View.VISIBLE
        } else {
            seHolder.itemView.findViewById<TextView>(id.textViewNickName).text = availableBalance
            seHolder.itemView.findViewById<TextView>(id.textViewBalance).visibility = View.GONE
        }

        // A missing organization counts as not a connect app, so the breakup arrow and dialog are
        // skipped.
        val isConnect = confHelper.getOrganization()?.isConnectApp() ?: false
        // The arrow icon and the balance click listener are set only when both conditions hold.
        if (isConnect && confHelper.isCommuterBenefitsFundsAllowed()) {

            seHolder.itemView.findViewById<TextView>(id.textViewBalance)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    AppCompatResources.getDrawable(
                        seHolder.itemView.context,
                        R.drawable.ic_arrow_drop_down_black_24dp
                    ),
                    null
                )

            // Tapping the balance shows how the wallet funds split into general and commuter benefit funds
            seHolder.itemView.findViewById<TextView>(id.textViewBalance)
                .setOnClickListener {

                    // Each entry pairs a label with the formatted amount, in the order general
                    // fund then commuter benefit.
                    val breakupData = mutableListOf<Pair<String,String>>()
                    // A null balance leaves its entry out, so the dialog can receive zero, one or
                    // two entries.
                    wallet.getPostTaxBalance()?.run {
                        breakupData.add(seHolder.itemView.context.getString(R.string.fund_breakup_dialog_general_fund) to confHelper.getConfigurationPurchaseOptionsCurrencySymbol(this.toInt()))
                    }

                    wallet.getPreTaxBalance()?.run {
                        breakupData.add(seHolder.itemView.context.getString(R.string.fund_breakup_dialog_commuter_benefit) to confHelper.getConfigurationPurchaseOptionsCurrencySymbol(this.toInt()))
                    }

                    // The dialog is built from the row's context and receives the title and the
                    // collected entries.
                    seHolder.itemView.context.showFundsBreakupDialog(
                        seHolder.itemView.context.getString(R.string.wallet_fund_breakup_dialog_title), breakupData
                    )
                }
        }

        seHolder.itemView.findViewById<LinearLayout>(id.linearLayout)
            .setBackgroundColor(confHelper.getDataThemeBackgroundColor())

        // The listener captures this bind's items and position, and each tap replaces the one
        // shared selection list.
        seHolder.itemView.findViewById<LinearLayout>(id.linearLayout)
            .setOnClickListener {
                selectedPaymentMethods.clear()
                selectedPaymentMethods.add(items[position])
                callback.onSelectPaymentMethods(selectedPaymentMethods)
                seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod)
                    .isChecked = true
            }
        // The radio button is shown and pre-checked from the wallet's getDefault only when the
        // flag set at construction is true.
        if (isSelectDefaultPaymentMethod) {
            seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod).visibility =
                View.VISIBLE
            seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod).isChecked =
                (items[position] as Wallet).getDefault()
        } else {
            seHolder.itemView.findViewById<RadioButton>(id.radioButtonSelectMethod).visibility =
                View.GONE
        }
        // The arrow icon is tinted with the collection accent colour and placed at the end of the
        // load-money text; if the drawable lookup returns null, no icon is set.
        ContextCompat.getDrawable(seHolder.itemView.context, R.drawable.ic_keyboard_arrow_right_white_24dp)?.let { drawable ->
            DrawableCompat.setTint(
                drawable,
                confHelper.getCollectionThemeAccentColor()
            )
            seHolder.itemView.findViewById<AppCompatTextView>(id.textViewLoadMoney)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    drawable,
                    null
                )
        }
        // The load-money tap hands this row's wallet to the callback, apart from the selection
        // flow.
        seHolder.itemView.findViewById<AppCompatTextView>(id.textViewLoadMoney).setOnClickListener {
            callback.onClickLoadMoney(items[position] as Wallet)
        }
    }

    /**
     * Declared as a nested class, not inner, so the holder keeps no reference to the delegate.
     */
    class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
