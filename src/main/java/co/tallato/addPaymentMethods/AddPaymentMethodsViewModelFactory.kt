/*
 * Hands the app component's AddPaymentMethodsViewModel to a ViewModelProvider, but only for the
 * class given at construction.
 */
package co.tallato.addPaymentMethods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp

internal class AddPaymentMethodsViewModelFactory(private val expectedClass: Class<*>)
    : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Asking for any other class throws IllegalArgumentException.
        if (modelClass != this.expectedClass) throw IllegalArgumentException("Unexpected argument: $modelClass")
        val viewModel = CustomerMobileApp.component.getAddPaymentMethodsViewModel()
        return viewModel as T
    }
}
