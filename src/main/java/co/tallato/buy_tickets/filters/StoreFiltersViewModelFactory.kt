/*
 * Supplies StoreFiltersViewModel from the app's injection component for the class it was built
 * with, and throws IllegalArgumentException for any other class.
 */
package co.tallato.buy_tickets.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp

class StoreFiltersViewModelFactory(private val viewModelClass: Class<*>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == viewModelClass) {
            return CustomerMobileApp.component.storeFiltersViewModel as T
        }
        throw IllegalArgumentException("Unexpected argument: $modelClass")
    }
}
