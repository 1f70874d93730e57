/*
 * Handles the retry button on an autoload error state by reloading configuration, payment methods
 * and accepted payment methods.
 */
package co.tallato.autoload

import android.view.View
import co.tallato.domain.model.common.Display
import co.tallato.massdot.R

internal class AutoloadRetryClick(private val display: Display, private val fragment: AutoloadFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        if ((display as Display.EmptyState.Error).errorButtonText == R.string.autoload_retry) {
            // When offline, the click does nothing.
            if (fragment.isOnline()) {
                fragment.fetchAutoloadConfiguration()
                fragment.loadPaymentMethods()
                fragment.getAcceptedPaymentMethod()
            }
        }
    }
}
