/*
 * Runs a screen that moves balance from one fare medium to another. In onCreate it gets the
 * injected view model, and onViewCreated wires the card pickers, the amount watcher and the
 * LiveData observers before asking for the card list and auto-load config. Choosing a source card
 * resets the destination, amount and preview. Choosing a destination enables amount entry, and
 * every amount change reruns the limit check that enables the transfer button. fromCard, toCard
 * and the single popupWindow with its popupVisible flag are shared by the pickers, canGoBack and
 * onDestroyView.
 */
package co.tallato.transfer_balance

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentTransferBalanceBinding
import co.tallato.databinding.VirtualCardSelectionDialogBinding
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.massdot.R
import co.tallato.transfer_virtual_card.FareMediumSelectionAdapter
import co.tallato.widgets.NoPaddingArrayAdapter
import co.tallato.widgets.util.postDelay

class TransferBalanceFragment : BaseMvvmFragment() {

  /**
   * Set in onCreate, which runs before onViewCreated and the observers use it.
   */
  private lateinit var viewModel: TransferBalanceViewModel
  private var popupWindow: PopupWindow? = null
  /**
   * Guards against stacking popups. It is cleared when an item is picked, in canGoBack and in
   * onDestroyView.
   */
  var popupVisible: Boolean = false
  /**
   * Read from the host intent. It only chooses the label of the back button on error states.
   */
  private var forRemoveCard: Boolean = false
  private lateinit var binding: FragmentTransferBalanceBinding

  /**
   * Both cards stay null until picked from a popup, and the transfer button does nothing unless
   * both are set.
   */
  var fromCard: FareMedium? = null
  var toCard: FareMedium? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FragmentTransferBalanceBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The factory hands back this injected instance whatever class is asked for. ViewModelProvider
    // only calls the factory when its store has no model yet, so later calls reuse the stored one.
    val transferBalanceViewModel = CustomerMobileApp.component.transferBalanceViewModel
    viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(modelClass: Class<T>): T = transferBalanceViewModel as T
    }).get(
        TransferBalanceViewModel::class.java
    )
  }

  override fun onInject() {
    CustomerMobileApp.component.inject(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Falls back to false when there is no activity or no extra.
    forRemoveCard = activity?.intent?.getBooleanExtra("ForRemoveCard", false) ?: false
    binding.fromCardName.setOnClickListener { showFromCardSelectionPopup() }
    binding.fromCardDropDown.setOnClickListener { showFromCardSelectionPopup() }
    binding.toCardName.setOnClickListener { showToCardSelectionPopup() }
    binding.toCardDropDown.setOnClickListener { showToCardSelectionPopup() }
    binding.toCardName.contentDescription = getString(
      R.string.transfer_balance_select_card_to_transfer_voonly)
    // The amount field starts as the formatted zero, the same text onFromCardSelected resets it
    // to.
    binding.transferAmount.text = getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(0)
    binding.transferAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.android_default_text_color))
    binding.transferAmount.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      override fun afterTextChanged(s: Editable?) {
        // Every non-digit is dropped, so symbols and separators are ignored; "$12.50" becomes
        // 1250. An empty result, or one too long for an Int, gives 0.
        val value = s.toString().replace("\\D".toRegex(), "").toIntOrNull() ?: 0
        // No preview is shown until a destination card exists.
        toCard?.let { updateNewCardBalance(value, it) }
      }
    })

    binding.transferButton.setOnClickListener {
      // When offline, the inline connection error replaces the form.
      if (isOnline()) {
        val from = fromCard
        val to = toCard
        if (from != null && to != null) {
          val balanceString = binding.transferAmount.text.toString()
          // Uses the same digit-stripping as the text watcher, so the amount sent matches the one
          // shown in the new-balance preview. Text that gives no Int sends nothing.
          val value = balanceString.replace("\\D".toRegex(), "").toIntOrNull() ?: return@setOnClickListener
          // Only true when commuter funds are allowed and the spinner item with key 2 is selected.
          val commuterBenefitFundStatus = getCommuterBenefitFundStatus()
          viewModel.transferBalance(from.uuid, to.uuid, value, commuterBenefitFundStatus)
        }
      } else {
        connectionErrorDialog()
      }
    }

    binding.emptyStateLayout.showContent()
    // Observers are registered before the loads below, so their results reach the screen.
    setupObservers()
    viewModel.getFareMediums()
    viewModel.getAutoLoadConfig()

    // Tells accessibility services that tapping these fields opens a popup.
    setCanOpenPopup(binding.fromCardName)

    setCanOpenPopup(binding.toCardName)
  }

  private fun setCanOpenPopup(view: View) {
    view.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
      override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setCanOpenPopup(true)
      }
    })
  }

  /**
   * Uses transferableBalance by default. When commuter funds are allowed it uses the sum of both
   * funds instead, so pre-tax 300 and post-tax 200 give 500.
   */
  private fun getCardBalance(fareMedium: FareMedium): Int {
    var balance = fareMedium.transferableBalance
    if (getConfHelper().isCommuterBenefitsFundsAllowed) {
      balance = fareMedium.preTaxBalance + fareMedium.postTaxBalance
    }
    return balance
  }

  /**
   * Needs the spinner to hold ChooseCardItem entries, which onFromCardSelected supplies whenever
   * commuter funds are allowed.
   */
  private fun getCommuterBenefitFundStatus(): Boolean {
    var isCommuterBenefit = false
    if (getConfHelper().isCommuterBenefitsFundsAllowed) {
      val commuterBenefitFundType = (binding.chooseCardSpinner?.selectedItem as ChooseCardItem).key
      isCommuterBenefit = commuterBenefitFundType == 2
    }
    return isCommuterBenefit
  }

  private fun setupObservers() {
    // Both loading states show the loading view, and any other state shows the form.
    viewModel.displayLoading.observe(viewLifecycleOwner) { type ->
      when(type) {
        TransferBalanceViewModel.DisplayState.TRANSFERRING_BALANCE,
        TransferBalanceViewModel.DisplayState.GETTING_FARE_MEDIUM_LIST ->
          binding.emptyStateLayout.showLoading(R.drawable.tickets_material, getString(R.string.loading))
        else -> binding.emptyStateLayout.showContent()
      }
    }
    // A null or empty list leaves the screen unchanged.
    viewModel.fareMediumList.observe(viewLifecycleOwner) { fareMediumList ->
      if (fareMediumList?.isNotEmpty() == true) {
        when {
          fareMediumList.size > 1 -> {
            binding.emptyStateLayout.showContent()
            // Preselects the source card whose uuid matches the intent's "fare_media" card.
            val selectedCard = activity?.intent?.getParcelableExtra<FareMedium>("fare_media")
            fareMediumList.forEach { fm ->
              if (fm.uuid == selectedCard?.uuid) {
                /*set the from card if possible*/
                onFromCardSelected(fm)
                // Leaves the observer lambda after the first match, so only one card is selected.
                return@observe
              }
            }
          }
          else -> {
            // With a single card there is nothing to transfer to, so an error with a back action
            // is shown.
            binding.emptyStateLayout.showError(
              R.drawable.error_material,
              getString(R.string.popup_error),
              getString(R.string.transfer_balance_one_faremedium_error),
              getString(if (forRemoveCard)
                R.string.use_tickets_go_back
              else
                R.string.transfer_balance_back_to_manage_screen),
              { returnCancelResult() }
            )
          }
        }
      }
    }
    viewModel.errorLiveData.observe(viewLifecycleOwner) { bmError ->
      handleError(bmError)
    }

    // A false status is ignored here.
    viewModel.transferBalanceStatus.observe(viewLifecycleOwner) { success ->
      if (success) {
        binding.emptyStateLayout.showEmpty(R.drawable.check_material,
          getString(R.string.success),
          getString(R.string.transfer_balance_msg_balance_transfer_success),
          getString(R.string.fare_medium_card_action_done), {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
          })
        // Makes screen readers speak the success state.
        binding.emptyStateLayout.sendAccessibilityEvent(
          AccessibilityEvent.TYPE_ANNOUNCEMENT)
      }
    }
  }

  /**
   * Fills the fund spinner with a general fund (key 1, post-tax balance) and a commuter benefits
   * fund (key 2, pre-tax balance), each labelled with its formatted amount. It does not open a
   * popup itself.
   */
  private fun showChooseCardFundSelectionPopup(fareMedium: FareMedium) {
    val chooseCardCurrentList = arrayListOf<ChooseCardItem>()
    chooseCardCurrentList.add(
      ChooseCardItem(
        1, getString(
          R.string.transfer_balance_general_fund,
          getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(
            fareMedium.postTaxBalance))
      )
    )
    chooseCardCurrentList.add(
      ChooseCardItem(
        2, getString(
          R.string.transfer_balance_commuter_benefits,
          getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(
            fareMedium.preTaxBalance))
      )
    )

    val adapter = context?.let {
      NoPaddingArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item,
        chooseCardCurrentList
      )
    }
    binding.chooseCardSpinner?.adapter = adapter
    val chooseCardList = binding.chooseCardSpinner
    // Width is only known after layout, so the dropdown is sized to the spinner then, and its side
    // padding is removed.
    chooseCardList.doOnLayout { v ->
      binding.chooseCardSpinner.dropDownWidth = v.width
      binding.chooseCardSpinner.setPadding(0, v.paddingTop, 0, v.paddingBottom)
    }
  }

  private fun showFromCardSelectionPopup() {
    // Does nothing until the card list has loaded.
    val fareMediumList = viewModel.fareMediumList.value ?: return
    showSelectionPopUp(fareMediumList, binding.underLineFromCard) { onFromCardSelected(it) }
  }

  private fun showSelectionPopUp(fareMediumList: List<FareMedium>,
                                 attachTo: View,
                                 q: (FareMedium) -> Unit) {
    // A tap while a popup is open is ignored.
    if(!popupVisible) {
      popupWindow = PopupWindow(context)
      val adapter = FareMediumSelectionAdapter(
        fareMediumList, getConfHelper(), 1
      ) { fm ->
        postDelay(200L) {
          popupWindow?.dismiss()
          popupVisible = false
          q(fm)
        }
      }
      // This local binding shadows the fragment's binding, so this.binding is used for the
      // fragment's views.
      val binding = VirtualCardSelectionDialogBinding.inflate(LayoutInflater.from(context), null, false)
      binding.recyclerView.layoutManager = LinearLayoutManager(context)
      binding.recyclerView.adapter = adapter
      // Both pickers take their width from the source card's underline, even when anchored under
      // the destination.
      binding.root.minimumWidth = this.binding.underLineFromCard.width
      popupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
      popupWindow?.elevation = 28f
      popupWindow?.width = this.binding.underLineFromCard.width
      popupWindow?.contentView = binding.root
      popupWindow?.showAsDropDown(attachTo)
      popupVisible = true

      // Moves accessibility focus to the list after 500 ms.
      postDelay(500L) {
        binding.recyclerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
      }
    }
  }

  private fun showToCardSelectionPopup() {
    // Leaves out the card with the source card's fareMediumId, so a card cannot be sent to itself.
    val filteredList = viewModel.fareMediumList.value?.filter { fm ->
      fm.fareMediumId != fromCard?.fareMediumId
    } ?: return
    showSelectionPopUp(filteredList, binding.underLineToCard) { onToCardSelected(it) }
  }

  /**
   * Sets the source card and shows its balance. A balance of zero or less disables destination
   * picking and the fund spinner, and shows the zero-balance message.
   */
  fun onFromCardSelected(fm: FareMedium) {

    fromCard = fm

    binding.fromCardName.text = getString(
      R.string.transfer_balance_fare_medium_name_display_format,
      fm.nickname, fm.printedCardNumber)

    val balance = getCardBalance(fm)
    binding.fromCardBalance.text = getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(balance)

    if (balance <= 0) {
      binding.zeroBalanceMessage.visibility = View.VISIBLE
      binding.toCardName.isEnabled = false
      binding.toCardDropDown.isEnabled = false
      postDelay(200L) {
        binding.zeroBalanceMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
      }
      binding.chooseCardSpinner.isEnabled = false
    } else {
      binding.zeroBalanceMessage.visibility = View.GONE
      binding.toCardName.isEnabled = true
      binding.toCardDropDown.isEnabled = true
      binding.chooseCardSpinner.isEnabled = true
    }

    // The label reads as a transferable balance only when the card has pre-tax funds.
    if (fm.preTaxBalance != 0) {
      binding.fromCardBalanceLabel.setText(R.string.transfer_balance_transferable_balance)
    } else {
      binding.fromCardBalanceLabel.setText(R.string.transfer_balance_card_balance)
    }

    // The destination text, amount and preview are reset, and amount entry and transfer stay
    // disabled until onToCardSelected runs.
    binding.toCardName.text = ""
    binding.toCardName.contentDescription = getString(
      R.string.transfer_balance_select_card_to_transfer_voonly
    )
    // Setting this text fires the amount watcher with value 0.
    binding.transferAmount.text =
      getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(0)
    binding.toCardNewBalance.text =
      getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(0)
    binding.transferAmount.isEnabled = false
    binding.transferButton.isEnabled = false

    if (getConfHelper().isCommuterBenefitsFundsAllowed) {
      binding.chooseCardLabel.visibility = View.VISIBLE
      binding.chooseCardSpinner.visibility = View.VISIBLE
      showChooseCardFundSelectionPopup(fm)
    } else {
      binding.chooseCardLabel.visibility = View.GONE
      binding.chooseCardSpinner.visibility = View.GONE
    }
  }

  /**
   * Sets the destination and enables amount entry. It then recomputes the preview from the amount
   * already typed, so the transfer button reflects the new card.
   */
  fun onToCardSelected(fm: FareMedium) {
    toCard = fm
    val text = getString(R.string.transfer_balance_fare_medium_name_display_format,
      fm.nickname, fm.printedCardNumber)
    binding.toCardName.text = text
    binding.toCardName.contentDescription = text
    binding.transferAmount.isEnabled = true

    /*recompute the new card balance for the amount already entered*/
    val balanceString = binding.transferAmount.text.toString()
    val value = balanceString.replace("\\D".toRegex(), "").toIntOrNull() ?: 0
    updateNewCardBalance(value, fm)

    postDelay(200L) {
      binding.transferAmount.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
  }

  /**
   * Shows the destination card's balance after the transfer and decides whether transfer is
   * allowed. With balance 4000 and limit 5000, 1500 gives 5500, so the error shows and the button
   * is disabled. 1000 gives 5000, which is within the limit, so the button is enabled. 0 falls to
   * the last branch.
   */
  fun updateNewCardBalance(valueToTransfer: Int, fm: FareMedium) {
    val newCardBalance = getCardBalance(fm) + valueToTransfer
    binding.toCardNewBalance.text = getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(newCardBalance)
    when {
      (getCardBalance(fm) + valueToTransfer) > viewModel.maxCardLimit -> {
        binding.maxLimitError.visibility = View.VISIBLE
        binding.transferButton.isEnabled = false
        binding.maxLimitError.text = getString(
          R.string.transfer_balance_msg_card_balance_exceeds_max_value,
          getConfHelper().getConfigurationPurchaseOptionsCurrencySymbol(
            viewModel.maxCardLimit
          )
        )
        postDelay(200L) {
          binding.maxLimitError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
      }
      // The amount must be positive and the resulting balance must not exceed the limit.
      valueToTransfer > 0 && newCardBalance <= viewModel.maxCardLimit -> {
        binding.transferButton.isEnabled = true
        binding.maxLimitError.visibility = View.INVISIBLE
      }
      else -> {
        binding.transferButton.isEnabled = false
        binding.maxLimitError.visibility = View.INVISIBLE
      }
    }
  }

  /**
   * Reports cancellation to the caller and closes the activity.
   */
  fun returnCancelResult() {
    activity?.setResult(Activity.RESULT_CANCELED)
    activity?.finish()
  }

  /**
   * Returns false after closing an open popup, so the caller handles the back press. Returns true
   * when no popup is showing.
   */
  fun canGoBack(): Boolean {
    return if (popupVisible) {
      popupWindow?.dismiss()
      popupVisible = false
      false
    } else {
      true
    }
  }

  /**
   * Shows errors inline in the empty-state layout with the caller's title and message. The back
   * button cancels and finishes.
   */
  override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
    binding.emptyStateLayout.showError(
      R.drawable.error_material,
      title,
      errorMsg,
      getString(if (forRemoveCard)
        R.string.use_tickets_go_back
      else
        R.string.transfer_balance_back_to_manage_screen),
      { returnCancelResult() }
    )
  }

  /**
   * Shows the fixed connection-required error with the same cancel-and-finish back action.
   */
  override fun connectionErrorDialog(
    positiveTxtResId: Int,
    isNegativeActionEnabled: Boolean,
    negativeTxtResId: Int,
    finishActivity: Boolean,
    positiveAction: () -> Unit,
    negativeAction: () -> Unit
  ) {
    binding.emptyStateLayout.showError(
      R.drawable.error_material,
      getString(R.string.connection_required),
      getString(R.string.connection_required_message),
      getString(if (forRemoveCard)
          R.string.use_tickets_go_back
        else
          R.string.transfer_balance_back_to_manage_screen),
      { returnCancelResult() }
    )
  }

  override fun onDestroyView() {
    // The popup is dismissed before the view goes away. The flag is cleared so a recreated view
    // can open pickers again.
    popupWindow?.dismiss()
    popupVisible = false
    super.onDestroyView()
  }

}
