/*
 * Keeps two payment card amount fields summing to the fragment's amountValue, reformatting both
 * after edits to the first field.
 */
package co.tallato.autoload

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.AutoloadPaymentBinding

internal class AutoloadFirstAmountWatcher(private val binding: AutoloadPaymentBinding, private val fragment: AutoloadFragment) : TextWatcherHelper() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (s?.isNotEmpty() == true) {
                // Detached so that setting this field's own text below does not call this watcher
                // again.
                binding.editTextFirstCardAmount.removeTextChangedListener(this)
                // All non-digits are removed before parsing, so "$12.50" gives 1250; with
                // amountValue 5000 the second field then gets 3750.
                val v1: Int = s.toString().replace("[$,.]".toRegex(), "").replace("[^\\d]".toRegex(), "").toInt()
                val v = fragment.amountValue - v1
                val price1 = fragment.confHelper.getConfigurationPurchaseOptionsCurrencySymbol(v1)
                // The remainder can be negative when the typed amount exceeds amountValue.
                val price2 = fragment.confHelper.getConfigurationPurchaseOptionsCurrencySymbol(v)

                binding.editTextFirstCardAmount.setText(price1)
                binding.editTextSecondCardAmount.setText(price2)

                // Puts the cursor at the end of the reformatted text.
                binding.editTextFirstCardAmount.setSelection(price1.length)
                binding.editTextSecondCardAmount.setSelection(price2.length)
                binding.editTextFirstCardAmount.addTextChangedListener(this)
                // Runs after both fields hold their new amounts.
                fragment.validateSaveAutoloadButton()
            }
        } catch (e: Exception) {
            // Parse or format failures, such as text with no digits, are printed and the watcher
            // is reattached.
            e.printStackTrace()
            binding.editTextFirstCardAmount.removeTextChangedListener(this)
            binding.editTextFirstCardAmount.addTextChangedListener(this)
        }
    }
}
