/*
 * Base RecyclerView holder that records the bound Formly, which only this class can set, and then
 * calls the subclass's onBind with the whole form list.
 */
package co.tallato.formly.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.authentication.Formly

abstract class FormlyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var formly: Formly? = null
        private set

    fun bindFormly(formly: Formly?, forms: List<Formly>) {
        this.formly = formly
        onBind(formly, forms)
    }

    protected abstract fun onBind(formly: Formly?, forms: List<Formly>)

}
