/*
 * Shows a list of wallets through a ListAdapter, binding each row's label, nickname and balance in
 * WalletViewHolder. Lists given to submitList are diffed with OrderDiffCallback, which matches
 * wallets by uuid and compares only the displayed fields.
 */
package co.tallato.authentication.delete_account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.model.payment_methods.Wallet

import kotlinx.android.synthetic.main.wallet_transfer_item.view.*

class TransferFundAdapter constructor(private val confHelper: ConfHelper) :
    ListAdapter<Wallet, TransferFundAdapter.WalletViewHolder>(OrderDiffCallback()) {

    override fun onBindViewHolder(viewHolder: WalletViewHolder, position: Int) {
        val fare = getItem(position)
        viewHolder.bind(fare)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return WalletViewHolder(
            layoutInflater.inflate(
                R.layout.wallet_transfer_item,
                parent,
                false
            )
        )
    }

    // Inner so that bind can use the adapter's confHelper to format balances.
    inner class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(wallet: Wallet) {
            itemView.apply {
                // The label is the wallet type plus a space, then the 1-based row number except on
                // the first row. At position 2, a wallet typed X reads "X 3". With a null type,
                // the first row's label is empty.
                textViewWalletType.text =
                    (if (wallet.walletType == null) "" else "${wallet.walletType} ").plus(if (adapterPosition == 0) "" else adapterPosition + 1)
                textViewNickName.text = wallet.nickName
                // The balance text is confHelper's currency-symbol string for availableAmount,
                // followed by the available-amount string resource.
                textViewBalance.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(
                    wallet.availableAmount
                ).plus(context.getString(R.string.deactivate_account_available_text))
            }
        }
    }

    class OrderDiffCallback : DiffUtil.ItemCallback<Wallet>() {
        override fun areItemsTheSame(
            oldItem: Wallet, newItem: Wallet
        ): Boolean {
            // Identity is the uuid, so a wallet whose fields change keeps its row and is rebound
            // rather than removed and reinserted.
            return oldItem.uuid == newItem.uuid
        }

        /**
         * Contents count as unchanged while the fields a row shows (type, nickname and available
         * amount) are the same, so a list update rebinds a wallet whose balance or nickname changed.
         */
        override fun areContentsTheSame(
            oldItem: Wallet, newItem: Wallet
        ): Boolean {
            return oldItem.walletType == newItem.walletType && oldItem.nickName == newItem.nickName &&
                oldItem.availableAmount == newItem.availableAmount
        }
    }
}
