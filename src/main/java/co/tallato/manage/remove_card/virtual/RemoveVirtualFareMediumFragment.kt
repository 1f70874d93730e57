/*
 * A screen for removing a virtual fare medium, whose loading, content and error states all render
 * into one empty-state layout driven by a view model's LiveData. In onViewCreated it gets the
 * injected view model through a custom factory, hands it the fare medium from the arguments, and
 * wires observers for display, navigation, UI configuration and errors. It then registers two
 * result launchers and calls getPasses. The TRANSFER_BALANCE and TRANSFER_PASS states launch child
 * activities, and their RESULT_OK flows back through completeAction. SUCCESS and CANCEL finish the
 * host activity.
 */
package co.tallato.manage.remove_card.virtual

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentRemoveVirtualFaremediumBinding
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.transfer_pass.TransferPassActivity
import co.tallato.massdot.R
import co.tallato.transfer_balance.TransferBalanceActivity

class RemoveVirtualFareMediumFragment : BaseMvvmFragment() {

    /**
     * Set in onCreateView; the other lateinit fields are set in onViewCreated, so reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentRemoveVirtualFaremediumBinding
    lateinit var viewModel: RemoveVirtualFareMediumViewModel
    lateinit var transferPassActivityHandler: ActivityResultLauncher<Intent>
    lateinit var transferBalanceActivityHandler: ActivityResultLauncher<Intent>

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentRemoveVirtualFaremediumBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider calls the factory only when its store has no instance yet, so after a
        // configuration change the stored view model is returned and this freshly fetched one goes
        // unused.
        val removeVirtualFareMediumViewModel =
            CustomerMobileApp.component.removeVirtualFareMediumViewModel
        // Supplies the injected view model instance to the provider
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                // The cast holds only because the provider below asks for
                // RemoveVirtualFareMediumViewModel alone.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    removeVirtualFareMediumViewModel as T
            }
        ).get(RemoveVirtualFareMediumViewModel::class.java)

        binding.viewModel = viewModel

        // Stays null when the arguments or the "fare_media" entry are missing, and then both start
        // methods below do nothing.
        viewModel.fareMedium =
            arguments?.getParcelable<FareMedium>(
                "fare_media"
            )

        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed,
        // so binding is never touched after that.
        viewModel.displayState.observe(viewLifecycleOwner, {
            when (it) {
                RemoveVirtualFareMediumViewModel.DisplayState.LOADING -> {
                    binding.emptyStateLayout.showLoading(
                        R.drawable.box_material,
                        getString(R.string.loading)
                    )
                }

                RemoveVirtualFareMediumViewModel.DisplayState.CONTENT -> {
                    binding.emptyStateLayout.showContent()
                }

                // Shows the content and tints the remove button with the configured error colour;
                // the navigation branches below reset it to the accent colour.
                RemoveVirtualFareMediumViewModel.DisplayState.REMOVE_CARD -> {
                    binding.emptyStateLayout.showContent()
                    binding.removeCardButton.backgroundTintList =
                        ColorStateList.valueOf(
                            confHelper.indicatorsError
                        )
                }

                else -> {
                    // nothing is executed
                }
            }
        })

        viewModel.navigationState.observe(viewLifecycleOwner, {
            when (it) {
                // The tint is reset right after launching, which undoes the REMOVE_CARD error tint
                // while the child activity is open.
                RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_BALANCE -> {
                    startTransferBalanceActivity()
                    binding.removeCardButton.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.orgAccentBackgroundColor
                            )
                        )
                }

                RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_PASS -> {
                    startTransferPassActivity()
                    binding.removeCardButton.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.orgAccentBackgroundColor
                            )
                        )
                }

                // Both outcomes report RESULT_OK, so the caller cannot tell them apart by result
                // code.
                RemoveVirtualFareMediumViewModel.NavigationState.SUCCESS,
                RemoveVirtualFareMediumViewModel.NavigationState.CANCEL -> {
                    activity?.apply {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                else -> {
                    // nothing is executed
                }
            }
        })

        viewModel.cardUiConfigurationLiveData.observe(viewLifecycleOwner, {
            binding.uiConfig = it
        })

        // Only RESULT_OK is forwarded to the view model; a cancelled or failed transfer leaves
        // this screen in its current state.
        transferPassActivityHandler =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                when (result.resultCode) {
                    Activity.RESULT_OK ->
                        viewModel.completeAction(RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_PASS)
                    else -> {
                        // nothing is executed
                    }
                }
            }

        transferBalanceActivityHandler =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                when (result.resultCode) {
                    Activity.RESULT_OK ->
                        viewModel.completeAction(RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_BALANCE)
                    else -> {
                        // nothing is executed
                    }
                }
            }

        // Null values are skipped, so the view model can clear its error without showing a dialog.
        viewModel.errorLiveData.observe(viewLifecycleOwner, {
            if (it != null) {
                handleError(it)
            }
        })

        // Starts the first load; the display and navigation observers above react to whatever
        // states it emits.
        viewModel.getPasses()
    }

    override fun onOffline() {
        super.onOffline()
        // The negative action is a no-op, and the remaining parameters take the defaults declared
        // by the base method.
        connectionErrorDialog(negativeAction = {})

    }

    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        // The error appears inside the layout rather than as a separate window, and its OK button
        // closes the host activity with RESULT_OK.
        binding.emptyStateLayout.showError(
            R.drawable.error_material,
            title,
            errorMsg,
            getString(R.string.ok),
            onClickListener = {
                activity?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        )
    }

    override fun connectionErrorDialog(
        @StringRes positiveTextId: Int,
        enableNegativeAction: Boolean,
        @StringRes negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ) {
        // Retry reloads only when isOnline() is true; while offline, a tap leaves the error layout
        // in place.
        binding.emptyStateLayout.showError(
            R.drawable.error_material,
            getString(R.string.connection_required),
            getString(R.string.connection_required_message),
            getString(R.string.popup_retry),
            onClickListener = {
                if (isOnline()) {
                    viewModel.getPasses()
                }
            })
    }

    private fun startTransferPassActivity() {
        // Only the uuid is sent here, whereas the balance transfer below passes the whole
        // parcelable fare medium.
        viewModel.fareMedium?.let {
            val intent = Intent(activity, TransferPassActivity::class.java).apply {
                putExtra("fare_media_id", it.uuid)
                putExtra("title", getString(R.string.transfer_pass_title))
                // Tells the child activity that it was opened from the card-removal flow.
                putExtra("ForRemoveCard", true)
            }

            transferPassActivityHandler.launch(intent)
        }
    }

    private fun startTransferBalanceActivity() {
        viewModel.fareMedium?.let {
            val intent = Intent(activity, TransferBalanceActivity::class.java).apply {
                putExtra("fare_media", it)
                putExtra("title", getString(R.string.transfer_balance_title))
                putExtra("ForRemoveCard", true)
            }

            transferBalanceActivityHandler.launch(intent)
        }
    }

    companion object {
        /**
         * Creates the fragment without arguments, so the "fare_media" entry has to be supplied
         * some other way before the transfers can launch.
         */
        @JvmStatic
        fun newInstance() =
            RemoveVirtualFareMediumFragment()
    }
}
