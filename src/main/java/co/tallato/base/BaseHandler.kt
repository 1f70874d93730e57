package co.tallato.base

import android.view.View

/**
 * Click handler that a binding hands a view's click to, with the row's data when there is one.
 */
interface BaseHandler<T> {
    fun onClick(view: View, data: T?)
}
