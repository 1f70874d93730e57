/*
 * Builds the select-retailer view model from the app's dependency component, and throws
 * IllegalArgumentException for any other requested class.
 */
package co.tallato.incomm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp

class SelectRetailerViewModelFactory(private val expectedClass: Class<*>) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == expectedClass) {
            @Suppress("UNCHECKED_CAST")
            return CustomerMobileApp.component.getSelectRetailerViewModel() as T
        }
        throw IllegalArgumentException("Unexpected argument: $modelClass")
    }
}
