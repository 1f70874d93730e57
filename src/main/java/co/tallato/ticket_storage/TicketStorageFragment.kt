/*
 * Shows a screen where ticket passes appear in two recycler views and can be moved between storage
 * targets, and where the default storage location can be changed. The view model is obtained in
 * onCreate, the binding and both adapters are built in onCreateView, and onViewCreated attaches
 * them and starts observing the view model's LiveData, so that order of lifecycle calls must hold.
 * One materialDialog field holds whichever popup this fragment shows, and every method that shows
 * one dismisses the current one first. Clicks from the layout and adapters arrive in onClick,
 * which opens the location picker, explains a lock, or asks the view model to transfer a pass when
 * online.
 */
package co.tallato.ticket_storage

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseHandler
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentTicketStorageBinding
import co.tallato.massdot.R
import co.tallato.sdk.model.ticket_storage.TicketStorageData
import co.tallato.sdk.model.ticket_storage.TicketStorageTargetType

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

/**
 * Implements BaseHandler<TicketStorageData> so this fragment can be handed to both adapters and to
 * the binding as the click handler.
 */
class TicketStorageFragment : BaseMvvmFragment(), BaseHandler<TicketStorageData> {
    private lateinit var viewModel: TicketStorageViewModel
    /**
     * Shared by every popup here; it is replaced on each show and becomes null when no activity is
     * attached.
     */
    private var materialDialog: MaterialDialog? = null
    @Inject lateinit var ticketStorageHelper: TicketStorageHelper
    @Inject lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    private lateinit var binding: FragmentTicketStorageBinding
    @Inject lateinit var sharedPreferences: SharedPreferences
    private lateinit var devicePassAdapter: TicketStorageAdapter
    private lateinit var cloudPassAdapter: TicketStorageAdapter

    companion object {
        fun newInstance() = TicketStorageFragment()
    }

    /**
     * data may be null, as with the edit button. For the icon, a non-null iconCustomMessage wins:
     * the lock explanation is shown and no transfer is attempted. A transfer is tried only when
     * the message is null and a pass is present.
     */
    override fun onClick(view: View, data: TicketStorageData?) {
        when (view.id) {
            R.id.editStorageLocationButton -> {
                onEditStorageLocationClick()
            }
            R.id.ticketIcon -> {
                data?.iconCustomMessage?.let {
                    showWhyLocked(it)
                } ?: data?.pass?.let {pass ->
                    if (isOnline()) viewModel.transferPass(pass, data.target)
                    else showOfflineDialog()
                }
            }
        }
    }

    private fun onEditStorageLocationClick() {
        // Read once before the dialog opens, so it is used both to preselect a radio button and as
        // the baseline to compare the choice against on confirm.
        val defaultDeviceStorage = ticketStorageHelper.ticketStorageLocation

        dismissDialog()
        materialDialog = activity?.let { activity ->
            MaterialDialog.Builder(activity)
                    .title(R.string.ticket_storage_popup_location_title)
                    .customView(R.layout.storage_location_dialog, true)
                    .positiveColor(confHelper.dataThemeAccentColor)
                    .positiveText(R.string.ticket_storage_popup_confirm)
                    .negativeText(R.string.popup_cancel)
                    .cancelable(false)
                    .onPositive { _, _ ->
                        materialDialog!!.customView?.let { customView ->
                            val radioGroup = customView.findViewById<RadioGroup>(R.id.storage_location)
                            // Any checked id other than radio_cloud, including no selection, maps
                            // to TYPE_DEVICE.
                            val ticketStorageLocation = when (radioGroup.checkedRadioButtonId) {
                                R.id.radio_cloud -> TicketStorageTargetType.TYPE_CLOUD
                                else -> TicketStorageTargetType.TYPE_DEVICE
                            }
                            // Confirming an unchanged choice writes nothing and sends no analytics
                            // event.
                            if (ticketStorageLocation != defaultDeviceStorage) {
                                ticketStorageHelper.ticketStorageLocation =
                                        ticketStorageLocation
                                analyticsPlatformAdapter.defaultTicketStorageChanged(
                                        if (ticketStorageLocation == TicketStorageTargetType.TYPE_CLOUD) "cloud" else "device")
                            }
                        }
                    }
                    .show()
        }
        // Preselection runs after show(). If there was no activity, materialDialog is null and
        // this block is skipped.
        materialDialog?.customView?.let { customView ->
            val deviceRadioButton = customView.findViewById<RadioButton>(R.id.radio_device)
            val cloudRadioButton = customView.findViewById<RadioButton>(R.id.radio_cloud)

            // Any other stored value leaves both buttons unchecked, so confirming without a tap
            // then saves TYPE_DEVICE.
            when (defaultDeviceStorage) {
                TicketStorageTargetType.TYPE_DEVICE -> deviceRadioButton.isChecked = true
                TicketStorageTargetType.TYPE_CLOUD -> cloudRadioButton.isChecked = true
                else -> Unit
            }
        }
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onStart() {
        setInitNetworkScanningInOnStart(false)
        super.onStart()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.onStart()

        // Both adapters already exist because onCreateView runs before this method.
        binding.devicePassRecyclerView.adapter = devicePassAdapter
        binding.cloudPassRecyclerView.adapter = cloudPassAdapter

        setBindingData()
        observeLiveData()
    }

    override fun setUpColors() {
        super.setUpColors()
        binding.icCloudIcon.imageTintList = ColorStateList.valueOf(confHelper.collectionThemeSecondaryTextColor)
        binding.icDeviceIcon.imageTintList = ColorStateList.valueOf(confHelper.collectionThemeSecondaryTextColor)
    }

    private fun setBindingData() {
        binding.viewModel = viewModel
        binding.handler = this
        binding.cloudPassAdapter = cloudPassAdapter
        binding.devicePassAdapter = devicePassAdapter
        // Lets binding expressions that read LiveData update while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
    }

    private fun observeLiveData() {
        // Observers are tied to viewLifecycleOwner, so they are removed with the view and not
        // stacked when the view is recreated.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer { isLoading ->
            showOrHideLoading(isLoading)
        })
        viewModel.isPassTransferInProgress.observe(viewLifecycleOwner, {  isTransferringPasses ->
            showOrHideTransferPassDialog(isTransferringPasses)

        })
        // Null error values are ignored; only non-null ones reach handleError.
        viewModel.errorLiveData.observe(viewLifecycleOwner, {
            it?.let { bMError ->
                handleError(bMError)
            }
        })


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The injected view model instance is handed out by a factory so it is retained by the provider
        val ticketStorageViewModel = CustomerMobileApp.component.ticketStorageViewModel
        // The factory ignores modelClass and casts unchecked, so it only fits requests for
        // TicketStorageViewModel. ViewModelProvider calls it only when this fragment's store has
        // no instance yet; otherwise the stored one is returned.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ticketStorageViewModel as T
        })[TicketStorageViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root itself.
        binding = FragmentTicketStorageBinding.inflate(inflater, container, false)
        devicePassAdapter = TicketStorageAdapter(confHelper, TicketStorageTargetType.TYPE_CLOUD, this)
        cloudPassAdapter = TicketStorageAdapter(confHelper, TicketStorageTargetType.TYPE_DEVICE, this)
        return binding.root
    }

    private fun dismissDialog() {
        materialDialog?.dismiss()
    }

    /**
     * true shows a non-cancelable indeterminate progress dialog. false only dismisses, and since
     * the field is shared, that closes whatever popup is current, not just the loading one.
     */
    private fun showOrHideLoading(isLoading: Boolean) {
        dismissDialog()
        if (isLoading) {
            activity?.let { activity ->
                materialDialog = MaterialDialog.Builder(activity)
                        .content(R.string.ticket_storage_popup_loading_passes)
                        .progress(true, 0)
                        .cancelable(false).show()
            }
        }
    }
    /**
     * Same pattern as the loading dialog; hiding it also closes any other popup held in
     * materialDialog.
     */
    private fun showOrHideTransferPassDialog(isLoading: Boolean) {
        dismissDialog()
        if (isLoading) {
            activity?.let { activity ->
                materialDialog = MaterialDialog.Builder(activity)
                        .content(R.string.ticket_storage_popup_transferring_passes)
                        .progress(true, 0)
                        .cancelable(false)
                        .show()
            }
        }
    }

    /**
     * Shows the message carried by the clicked item with a single OK button.
     */
    private fun showWhyLocked(message: String) {
        dismissDialog()
        materialDialog = activity?.let { activity ->
            MaterialDialog.Builder(activity)
                .title(R.string.ticket_storage_Popup_why_the_lock_dialog_title)
                .content(message)
                .positiveText(R.string.v3_popup_ok)
                .show()
        }
    }

    private fun showOfflineDialog() {
        dismissDialog()
        materialDialog = activity?.let { activity ->
            MaterialDialog.Builder(activity)
                    .title(R.string.change_password_popup_conErrorTitle)
                    .content(R.string.change_password_Popup_con_error_body)
                    .positiveText(R.string.ok)
                    .show()
        }
    }

    /**
     * Reloads the passes through the view model.
     */
    override fun onOnline() {
        viewModel.getPasses()
    }

    override fun onOffline() {
        // Only the cloud list is emptied; the device list keeps its passes.
        viewModel.cloudPassesLiveData.value = mutableListOf()

        showOfflineDialog()
    }

    /**
     * Dismisses before the view is torn down, so no popup stays open after the view is gone.
     */
    override fun onDestroyView() {
        dismissDialog()
        super.onDestroyView()
    }
}
