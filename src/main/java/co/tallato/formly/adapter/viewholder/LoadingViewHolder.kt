/*
 * Form row holder that can show and hide a loading state.
 */
package co.tallato.formly.adapter.viewholder

import android.view.View

abstract class LoadingViewHolder(itemView: View) : FormlyViewHolder(itemView) {
    abstract fun showLoading()

    abstract fun hideLoading()
}
