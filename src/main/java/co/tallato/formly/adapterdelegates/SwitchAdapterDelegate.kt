/*
 * Shows an on/off switch row for entries that the validator's switchAdapterDelegate check accepts,
 * and uses the entry's label as the switch text. The holder only sets that text; it reads no
 * switch value and passes none on. Its class is nested rather than inner, so it has no access to
 * the delegate's confHelper.
 */
package co.tallato.formly.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import co.tallato.R.id
import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R

class SwitchAdapterDelegate(confHelper: ConfHelper, private val formlyDelegatesValidator: FormlyDelegatesValidator) : FormlyAdapterDelegate(confHelper) {
    override fun isFormlyForType(formly: Formly?, position: Int, items: List<Formly>) = formlyDelegatesValidator.switchAdapterDelegate(formly)

    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder = SwitchViewHolder(layoutInflater.inflate(R.layout.formly_switch_item, parent, false))

    class SwitchViewHolder(view: View) : FormlyViewHolder(view) {
        private val rootView: View = view
        override fun onBind(formly: Formly?, forms: List<Formly>) {
            // A null entry or label sets the text to null, which clears whatever a recycled row
            // showed before.
            rootView.findViewById<Switch>(id.switch1).text = formly?.templateOptions?.label
        }

    }
}
