package co.tallato.widgets.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The given view model, kept by this fragment's view-model store: a later call gets the one kept.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(instance: T): T =
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = instance as V
    }).get(T::class.java)
