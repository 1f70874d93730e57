/*
 * With amountValue 2000, typing "$5.00" parses to 500, and the first field gets 1500. The same
 * text stripping, negative remainder and reattach on exceptions apply.
 */
package co.tallato.autoload

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.AutoloadPaymentBinding

/**
 * Mirrors the first watcher with the two fields swapped. Edits here set editTextSecondCardAmount
 * and fill editTextFirstCardAmount with the remainder.
 */
internal class AutoloadSecondAmountWatcher(private val binding: AutoloadPaymentBinding, private val fragment: AutoloadFragment) : TextWatcherHelper() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (s?.isNotEmpty() == true) {
                // Detached so that setting this field's text below does not fire this watcher
                // again.
                binding.editTextSecondCardAmount.removeTextChangedListener(this)
                val v1: Int = s.toString().replace("[$,.]".toRegex(), "").replace("[^\\d]".toRegex(), "").toInt()
                val v = fragment.amountValue - v1
                val price1 = fragment.confHelper.getConfigurationPurchaseOptionsCurrencySymbol(v1)
                val price2 = fragment.confHelper.getConfigurationPurchaseOptionsCurrencySymbol(v)

                binding.editTextSecondCardAmount.setText(price1)
                // Cursors go to the end of each reformatted value.
                binding.editTextSecondCardAmount.setSelection(price1.length)
                binding.editTextFirstCardAmount.setText(price2)
                binding.editTextFirstCardAmount.setSelection(price2.length)
                binding.editTextSecondCardAmount.addTextChangedListener(this)
                // Validation runs only after both fields are updated.
                fragment.validateSaveAutoloadButton()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            binding.editTextSecondCardAmount.removeTextChangedListener(this)
            binding.editTextSecondCardAmount.addTextChangedListener(this)
        }
    }
}
