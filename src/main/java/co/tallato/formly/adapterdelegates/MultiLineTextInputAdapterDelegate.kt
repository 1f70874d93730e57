/*
 * Renders multi-line text rows. It claims only input fields whose templateOptions.type is textarea
 * and inflates formly_multi_line_item into a MultiLineTextViewHolder, which keeps all the
 * behaviour of the plain text holder.
 */
package co.tallato.formly.adapterdelegates

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.tallato.domain.model.authentication.Formly
import co.tallato.formly.adapter.viewholder.FormlyViewHolder
import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import rx.subjects.PublishSubject

class MultiLineTextInputAdapterDelegate(
    confHelper: ConfHelper,
    private val textChangesSub: PublishSubject<Pair<Formly, String>>,
    private val formlyDelegatesValidator: FormlyDelegatesValidator
) : EditTextAdapterDelegate(confHelper, textChangesSub, formlyDelegatesValidator) {

    override fun isFormlyForType(formly: Formly?, position: Int, items: MutableList<Formly>): Boolean =
        formlyDelegatesValidator.multiLineTextInputAdapterDelegate(formly)

    /**
     * This layout must carry the view ids that EditTextViewHolder looks up, because this holder
     * adds no accessors of its own.
     */
    override fun onCreateFormlyViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): FormlyViewHolder =
        MultiLineTextViewHolder(layoutInflater.inflate(R.layout.formly_multi_line_item, parent, false), textChangesSub, confHelper)

    class MultiLineTextViewHolder(view: View, textChanges: PublishSubject<Pair<Formly, String>>, confHelper: ConfHelper) :
        EditTextViewHolder(view, textChanges, confHelper)
}
