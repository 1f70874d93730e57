package co.tallato.autoload

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.AutoloadPaymentBinding

/**
 * Mirrors the first watcher with the two fields swapped. Edits here set e and fill c with the
 * remainder.
 */
internal class AutoloadSecondAmountWatcher(private val binding: AutoloadPaymentBinding, private val fragment: AutoloadFragment) : TextWatcherHelper() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (s?.isNotEmpty() == true) {
                // Detached to avoid recursion from its own setText.
                binding.e.removeTextChangedListener(this)
                val v1: Int = s.toString().replace("[$,.]".toRegex(), "").replace("[^\\d]".toRegex(), "").toInt()
                val v = fragment.amountValue - v1
                val price1 = fragment.confHelper.getConfigurationPurchaseOptionsCurrencySymbol(v1)
                val price2 = fragment.confHelper.getConfigurationPurchaseOptionsCurrencySymbol(v)

                binding.e.setText(price1)
                binding.e.setSelection(price1.length)
                binding.c.setText(price2)
                binding.c.setSelection(price2.length)
                binding.e.addTextChangedListener(this)
                fragment.validateSaveAutoloadButton()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            binding.e.removeTextChangedListener(this)
            binding.e.addTextChangedListener(this)
        }
    }
}
