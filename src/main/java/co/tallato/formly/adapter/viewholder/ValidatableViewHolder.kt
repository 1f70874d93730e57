/*
 * Form row holder whose input can be checked through Validatable.
 */
package co.tallato.formly.adapter.viewholder

import android.view.View

abstract class ValidatableViewHolder(itemView: View) : FormlyViewHolder(itemView), Validatable
