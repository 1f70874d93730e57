/*
 * Lets the user pick one of their virtual fare cards and transfer it, then closes the hosting
 * activity with a result code. onCreate builds the view model through a factory that only accepts
 * TransferVirtualCardViewModel. onViewCreated wires the click listeners, reads an optional
 * preselected card id from the activity intent and then starts loading cards. The loaded list
 * feeds both the drop-down popup and the automatic preselection. Choosing a card stores its uuid,
 * which the transfer button needs before it runs the transfer. Loading and transfer both render
 * their Loading, Success and Failure states in resultStateLayout, and the finishing actions call
 * sendResult.
 */
package co.tallato.transfer_virtual_card

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentTransferVirtualCardBinding
import co.tallato.databinding.VirtualCardSelectionDialogBinding
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.massdot.R
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.postDelay
import javax.inject.Inject

class TransferVirtualCardFragment : BaseMvvmFragment() {
    /**
     * Filled from the intent extra "fare_media_id" in onViewCreated; when set, the matching card
     * is selected automatically after loading, but only if its remainingTransferCount is not 0.
     */
    private var fareMediaId: String? = null
    private lateinit var viewModel: TransferVirtualCardViewModel
    private lateinit var binding: FragmentTransferVirtualCardBinding
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    /**
     * Stays null until a Success with a non-empty list arrives; showCardListDialog does nothing
     * while it is null.
     */
    private var virtualCards: List<FareMedium>? = null
    /**
     * Kept as a field so canGoBack and onDestroyView can dismiss the popup that is currently open.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Set only by onSelectVirtualCard; while it is null the transfer button shows a toast instead
     * of transferring.
     */
    private var selectedCardUuid: String? = null

    private var maxTransferCount: Int = 0
    private var transferCountResetPeriod: Int = 0
    /**
     * Set after showAsDropDown, and cleared by the popup's dismiss listener and by canGoBack, so
     * only one popup is shown at a time.
     */
    private var isPopupShowing = false

    /**
     * Call this function to trigger [TransferVirtualCardViewModel.getVirtualCards].
     * Update UI according to the [Result] received
     */
    private fun loadVirtualCards() {
        viewModel.getVirtualCards().observe(viewLifecycleOwner) {
            when (it) {
                is Result.Loading -> binding.resultStateLayout.showLoading(R.drawable.box_material, getString(R.string.loading))
                is Result.Success -> {
                    binding.resultStateLayout.showContent()
                    // A null list leaves the content shown with no empty state, while an empty
                    // list shows the no-cards message.
                    if (!it.data.isNullOrEmpty()) {
                        virtualCards = it.data

                        if (fareMediaId != null) {
                            // Walks every card instead of stopping at the first match, so if
                            // several eligible cards share the id, the last one ends up selected.
                            virtualCards!!.forEach { fareMedium ->
                                if (fareMedium.fareMediumId == fareMediaId && fareMedium.remainingTransferCount != 0)
                                    onSelectVirtualCard(fareMedium)
                            }
                        }
                    } else if (it.data != null) {
                        binding.resultStateLayout.showEmpty(R.drawable.error_material, getString(R.string.transfer_virtual_card_no_cards_available))
                    }
                }
                is Result.Failure -> {
                    val title = getString(R.string.popup_error)
                    // Being offline takes priority over any server error; otherwise the first
                    // bmError message is shown, falling back to the generic text when that list is
                    // empty.
                    val messageString = if (!isOnline())
                        getString(R.string.network_connectivity_error_message)
                    else {
                        if (it.bmError.isNotEmpty())
                            it.bmError.first().message
                        else
                            getString(co.tallato.sdk.R.string.something_went_wrong)
                    }
                    binding.resultStateLayout.showError(
                        R.drawable.error_material,
                        title,
                        messageString,
                        getString(R.string.use_tickets_go_back)
                    ) {
                        // The error action cancels and closes the activity, because nothing can be
                        // transferred without the card list.
                        sendResult(Activity.RESULT_CANCELED)
                    }
                }
            }
        }
    }

    /**
     * Marks the card as selected and enables the transfer button; the select text becomes nickname
     * then printed number, so nickname "Work" and number "1234" display as "Work 1234".
     */
    private fun onSelectVirtualCard(virtualCard: FareMedium) {
        selectedCardUuid = virtualCard.uuid
        binding.transferButton.isEnabled = true
        binding.selectCardText.text = "${virtualCard.nickname} ${virtualCard.printedCardNumber}"
        binding.cardNicknameText.text = virtualCard.nickname
        binding.selectedCardDetails.visibility = View.VISIBLE
        binding.selectCardText.setTextColor(confHelper.getCollectionThemePrimaryTextColor())
        binding.cardNicknameText.setTextColor(confHelper.getCollectionThemePrimaryTextColor())
        // The label colour reset needs a context, so it is skipped if the fragment is no longer
        // attached.
        context?.let { context ->
            binding.selectCardLabel.setTextColor(ContextCompat.getColor(context, R.color.gray_theme_label))
        }
    }

    private fun sendResult(resultCode: Int) {
        activity?.setResult(resultCode)
        activity?.finish()
    }

    private fun showCardListDialog() {
        // Stops a second popup from stacking on the first and stops the popup from opening before
        // the cards have loaded.
        if (isPopupShowing || virtualCards == null) return
        activity?.let { activity ->
            val size = Util.getScreenSize(activity)
            // Highlights the label in the accent colour while the list is open;
            // onSelectVirtualCard sets it back to gray.
            binding.selectCardLabel.setTextColor(confHelper.getAccentThemeBacgroundColor())
            popupWindow = PopupWindow(context)
            val view = VirtualCardSelectionDialogBinding.inflate(LayoutInflater.from(context), null, false)


            view.cardsRecyclerView.run {
                layoutManager = LinearLayoutManager(context)
                adapter = FareMediumSelectionAdapter(
                    virtualCards!!,
                    confHelper,
                    2,
                    false,
                    false,
                    false,
                ) { fareMedium ->
                    onSelectVirtualCard(fareMedium)
                    // The selection is applied at once, while the dismissal waits 200 ms.
                    postDelay(200) { popupWindow!!.dismiss() }
                }
            }

            view.root.run {
                minimumWidth = binding.cardSelectionLayout.width
            }


            popupWindow!!.run {
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
                elevation = 28F
                width = binding.cardSelectionLayout.width
                // With more than three cards the height is capped at two thirds of the screen,
                // divided as integers first: a 1920 px tall screen gives 1920 / 3 * 2 = 1280 px.
                if (virtualCards!!.size > 3)
                    height = (size.y / 3 * 2)
                contentView = view.root
                isOutsideTouchable = true
                // Touching outside the popup also dismisses it, and this listener keeps
                // isPopupShowing in step with that.
                setOnDismissListener { isPopupShowing = false }
                showAsDropDown(binding.selectCardLabel)
            }
            isPopupShowing = true
        }
    }

    private fun transferVirtualCard() {
        // Does nothing when no card is selected; each call observes a new LiveData returned by the
        // view model.
        selectedCardUuid?.let { cardUuid ->
            viewModel.transferVirtualCard(cardUuid).observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Loading -> binding.resultStateLayout.showLoading(R.drawable.tickets_material, getString(R.string.loading))
                    is Result.Success -> {
                        // A success is logged with an empty message, and the done action then
                        // finishes the activity with RESULT_OK.
                        analyticsPlatformAdapter.transferVirtualCard("success", "")
                        binding.resultStateLayout.showEmpty(
                            R.drawable.check_material,
                            getString(R.string.success),
                            getString(R.string.msg_transfer_card_success),
                            getString(R.string.fare_medium_card_action_done)
                        ) {
                            sendResult(Activity.RESULT_OK)
                        }
                    }
                    is Result.Failure -> {
                        val title = getString(R.string.popup_error)
                        val messageString = if (!isOnline())
                            getString(R.string.network_connectivity_error_message)
                        else {
                            if (it.bmError.isNotEmpty())
                                it.bmError.first().message
                            else
                                getString(co.tallato.sdk.R.string.something_went_wrong)
                        }
                        binding.resultStateLayout.showError(
                            R.drawable.error_material,
                            title,
                            messageString,
                            getString(R.string.use_tickets_go_back)
                        ) {
                            sendResult(Activity.RESULT_CANCELED)
                        }
                        // The failure event records the same message the user sees, including the
                        // offline text.
                        analyticsPlatformAdapter.transferVirtualCard("failure", messageString)
                    }
                }
            }
        }
    }

    /**
     * Called on a back press: if the popup is open it is closed and false is returned; true is
     * returned only when no popup is open.
     */
    fun canGoBack(): Boolean {
        if (isPopupShowing) {
            popupWindow?.dismiss()
            isPopupShowing = false
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This factory hands out the view model instance from the application component and throws
        // for any other requested class.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == TransferVirtualCardViewModel::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return CustomerMobileApp.component.transferVirtualCardViewModel as T
                }
                throw IllegalArgumentException("Unexpected argument: $modelClass")
            }
        }).get(TransferVirtualCardViewModel::class.java)

        // Both limits are read from confHelper once, when the fragment is created.
        maxTransferCount = confHelper.getMaxTransferCount()
        transferCountResetPeriod = confHelper.getTransferCountResetPeriod()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTransferVirtualCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.selectCardText.setOnClickListener {
            showCardListDialog()
        }

        binding.selectCardButton.setOnClickListener {
            showCardListDialog()
        }

        binding.resultStateLayout.showContent()

        // The preselected id must be stored before loadVirtualCards runs so that its Success
        // branch can match against it.
        activity?.intent?.getStringExtra("fare_media_id")?.let {
            fareMediaId = it
        }

        binding.transferButton.setOnClickListener {
            if (selectedCardUuid != null) {
                // Connectivity is checked before the request; when offline, connectionErrorDialog
                // is shown and no transfer starts.
                if (isOnline()) {
                    transferVirtualCard()
                } else {
                    connectionErrorDialog()
                }
            } else {
                Toast.makeText(context, getString(R.string.select_card_to_transfer), Toast.LENGTH_SHORT).show()
            }
        }

        loadVirtualCards()
    }

    override fun onDestroyView() {
        // The popup is anchored to views in this binding, so it is dismissed before the view
        // hierarchy is torn down.
        popupWindow?.dismiss()
        super.onDestroyView()
    }

    companion object
}
