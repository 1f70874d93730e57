/*
 * Supplies the app component's autoload view model, but only for the one class given at
 * construction.
 */
package co.tallato.autoload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp

internal class AutoloadViewModelFactory(private val expectedClass: Class<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other class throws IllegalArgumentException.
        if (modelClass != expectedClass) {
            throw IllegalArgumentException("Unexpected argument: $modelClass")
        }
        // The component's instance is returned, not newly constructed here.
        return CustomerMobileApp.component.autoloadViewModel as T
    }
}
