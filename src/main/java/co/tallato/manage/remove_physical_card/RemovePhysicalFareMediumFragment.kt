/*
 * Shows the remove-card screen by reusing the block/unblock card fragment, changing only the tint
 * of its positive button and the view model it binds to. The parent builds the view and drives the
 * screen. This subclass recolors the button once the parent has set up the layout. It also
 * overrides viewModel so the parent works with a RemovePhysicalFareMediumViewModel taken from the
 * app's dependency graph.
 */
package co.tallato.manage.remove_physical_card

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.manage.block_unblock_card.BlockUnblockCardFragment
import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel

class RemovePhysicalFareMediumFragment : BlockUnblockCardFragment() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the button already exists in the inflated view; the tint is the
        // error indicator color from confHelper.
        view.findViewById<Button>(R.id.positiveActionButton).backgroundTintList =
            ColorStateList.valueOf(
                confHelper.indicatorsError
            )
    }

    override val viewModel: BlockUnblockCardViewModel
        get() {
            val injectedViewModel: ViewModel =
                CustomerMobileApp.component.removePhysicalFareMediumViewModel
            // The provider keeps one instance per fragment, so the factory is asked only on the
            // first get and later reads return the stored model. The unchecked cast assumes the
            // injected object really is a RemovePhysicalFareMediumViewModel, matching the class
            // passed to get.
            return ViewModelProviders.of(
                this,
                // Hands the injected view model to the provider
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        injectedViewModel as T
                }
            ).get(RemovePhysicalFareMediumViewModel::class.java)
        }

    companion object {

        /**
         * Creates a new instance of this fragment.
         */
        fun newInstance(): RemovePhysicalFareMediumFragment {
            return RemovePhysicalFareMediumFragment()
        }
    }

}
