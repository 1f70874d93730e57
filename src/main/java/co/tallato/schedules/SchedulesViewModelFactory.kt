/*
 * Returns the one view model it was built with when asked for exactly expectedClass. Any other
 * class, subclasses included, gets an IllegalArgumentException.
 */
package co.tallato.schedules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Hands out the given view model for its own class only.
 */
class SchedulesViewModelFactory(
    private val expectedClass: Class<SchedulesViewModel>,
    private val viewModel: SchedulesViewModel
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == expectedClass) {
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
        throw IllegalArgumentException("Unexpected argument: $modelClass")
    }
}
