/*
 * Lets the user set, change or remove the automatic top-up of a fare medium or a wallet. load()
 * fires three independent presenter requests: the amount and threshold options, the payment cards,
 * and the autoload in force. Their callbacks (applyAutoloadConfig, setPayments, setAutoload) may
 * arrive in any order, so each one re-applies what the others have already stored in the shared
 * fields. Choices in the radio groups, the other-amount panels and the card picker update
 * amountValue, thresholdValue, cardIndex and split. Saving builds one or two payments from these
 * and calls the presenter's wallet or fare-medium route, while deletion is observed through the
 * view model's deleteResult.
 */
package co.tallato.autoload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import butterknife.Unbinder
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.PaymentCard
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.AutoloadPaymentBinding
import co.tallato.domain.interactor.autoload.PostAutoloadRequestValues
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.payments.CreateWalletAutoload
import co.tallato.massdot.R
import co.tallato.sdk.model.common.Data
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.sdk.post_body.Payment
import co.tallato.widgets.emptystateview.EmptyStateLayout

/**
 * Autoload of a fare card ([fareMediumId]) or of a wallet ([wallet]): when the balance falls below
 * the chosen threshold, the chosen amount is loaded from one card, or split over two.
 */
class AutoloadFragment : BaseMvvmFragment(), Autoload.View {

    /**
     * Bound by ButterKnife in onCreateView and released by the unbind in onDestroyView, so they
     * can only be used between those two calls.
     */
    lateinit var emptyStateLayout: EmptyStateLayout
    lateinit var buttonDeleteAutoload: Button
    lateinit var constraintLayoutAutoloadOptionsAmount: ConstraintLayout
    lateinit var constraintLayoutAutoloadAmountOther: ConstraintLayout
    lateinit var editTextOtherAmount: EditText
    lateinit var textViewErrorAmount: TextView
    lateinit var textViewOtherAmount: TextView
    lateinit var buttonDoneAmount: Button
    lateinit var radioGroupAmount: RadioGroup
    lateinit var constraintLayoutAutoloadOptionsBalance: ConstraintLayout
    lateinit var constraintLayoutAutoloadOtherBalance: ConstraintLayout
    lateinit var editTextOtherBalance: EditText
    lateinit var textViewErrorBalance: TextView
    lateinit var textViewOtherBalance: TextView
    lateinit var buttonDoneBalance: Button
    lateinit var radioGroupBalance: RadioGroup
    lateinit var buttonPaymentOption: Button
    lateinit var constraintLayoutPaymentState: ConstraintLayout
    lateinit var progressBar: ProgressBar
    lateinit var progressBarLoadAutoloadAmount: ProgressBar
    lateinit var progressBarLoadBalance: ProgressBar
    lateinit var textViewErrorLoadingAutoLoad: TextView
    lateinit var textViewErrorLoadingAutoLoadBalance: TextView
    lateinit var imageViewError: ImageView
    lateinit var textViewPaymentState: TextView
    lateinit var constraintLayoutPaymentCard: ConstraintLayout
    lateinit var imageViewCard: ImageView
    lateinit var textViewCardNumber: TextView
    lateinit var textViewLabel: TextView
    lateinit var textViewExpiration: TextView
    lateinit var editTextCVV: EditText
    lateinit var textViewFirstEnterAmountLabel: TextView
    lateinit var editTextFirstCardAmount: EditText
    lateinit var constraintLayoutSecondPaymentCard: ConstraintLayout
    lateinit var imageViewSecondCard: ImageView
    lateinit var textViewSecondCardNumber: TextView
    lateinit var textViewSecondCardLabel: TextView
    lateinit var textViewSecondCardExpiration: TextView
    lateinit var editTextSecondCardCVV: EditText
    lateinit var textViewSecondEnterAmountLabel: TextView
    lateinit var editTextSecondCardAmount: EditText
    lateinit var textViewSplitPayments: TextView
    lateinit var buttonSaveAutoload: Button
    lateinit var buttonRetryAutoLoad: Button
    lateinit var buttonOtherAmount: Button
    lateinit var buttonOtherBalance: Button
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Built through AutoloadViewModelFactory and scoped to this fragment, so it outlives the
     * fragment's views.
     */
    internal lateinit var viewModel: AutoloadViewModel
    private lateinit var presenter: Autoload.Presenter
    private var unbinder: Unbinder? = null

    /**
     * Set when saving: 1 when a save creates an autoload, 2 when it updates one; 0 until the first
     * save.
     */
    internal var paymentFlow = 0
    /**
     * When wallet is non-null, the wallet requests are used; otherwise fareMediumId is used.
     */
    internal var fareMediumId: String? = null
    internal var wallet: Wallet? = null

    /** The chosen amount and threshold, in cents; 0 while none is chosen. */
    internal var amountValue = 0
    private var thresholdValue = 0
    /**
     * Option values from the configuration, in cents; a radio button's id is its index in these
     * lists.
     */
    private var amounts = listOf<Int>()
    private var thresholds = listOf<Int>()
    /**
     * The cards that can pay; cardIndex picks the card charged first, and the card after it is the
     * split card.
     */
    private var cards = listOf<Card>()
    private var cardIndex = 0
    /**
     * Whether the amount is split over the selected card and the next one; it has no effect when
     * there is no next card.
     */
    private var split = false

    /** The autoload in force: its uuid, or null when none is set. */
    private var autoloadUuid: String? = null
    /**
     * The card the autoload in force charges; setPayments uses it to preselect that card when the
     * cards arrive after the autoload.
     */
    private var autoloadCardUuid: String? = null
    /**
     * Chooses between update and create on save, and controls the delete button.
     */
    private var hasAutoload = false

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before the view exists, so the requests started from onViewCreated can use
        // them.
        fareMediumId = arguments?.getString(FARE_MEDIA_ID)
        wallet = arguments?.getParcelable(WALLET)
        presenter = CustomerMobileApp.component.autoloadPresenter
        viewModel = ViewModelProvider(this, AutoloadViewModelFactory(AutoloadViewModel::class.java))
            .get(AutoloadViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_autoload, container, false)
        // ButterKnife binds the lateinit views here; the unbinder is kept so onDestroyView can
        // release them.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before load(), so its replies can reach this view.
        presenter.attachView(this)
        // A second, generated binding over the same view is handed, with this fragment, to the two
        // split-amount watchers.
        val binding = AutoloadPaymentBinding.bind(view)
        binding.editTextFirstCardAmount.addTextChangedListener(AutoloadFirstAmountWatcher(binding, this))
        binding.editTextSecondCardAmount.addTextChangedListener(AutoloadSecondAmountWatcher(binding, this))
        // Ids are indexes into amounts and thresholds. clearCheck reports -1, which is ignored, so
        // clearing a group never changes the stored value; callers reset it themselves.
        radioGroupAmount.setOnCheckedChangeListener { _, id -> if (id >= 0) selectAmount(amounts[id]) }
        radioGroupBalance.setOnCheckedChangeListener { _, id -> if (id >= 0) selectThreshold(thresholds[id]) }
        swipeRefreshLayout.setOnRefreshListener {
            // The pull-to-refresh spinner stops at once because load() shows progressBar instead.
            swipeRefreshLayout.isRefreshing = false
            load()
        }
        viewModel.deleteResult.observe(viewLifecycleOwner) {
            // Success with a null body counts as a failed delete, which only hides the progress.
            when (it) {
                is Result.Loading -> showLoading()
                is Result.Success -> deleteAutoloadStatus(it.data?.success ?: false)
                is Result.Failure -> {
                    hideLoading()
                    showError(it.bmError.firstOrNull()?.message ?: getString(R.string.autoload_retry))
                }
            }
        }
        load()
    }

    override fun onDestroyView() {
        presenter.unSubscribe()
        presenter.detachView(false)
        unbinder?.unbind()
        super.onDestroyView()
    }

    private fun load() {
        // The three requests run side by side; the progress is hidden by setAutoload or by an
        // error, not by the other two replies.
        showLoading()
        fetchAutoloadConfiguration()
        loadPaymentMethods()
        getAcceptedPaymentMethod()
    }

    internal fun fetchAutoloadConfiguration() = presenter.getAutoLoadConfiguration()

    /**
     * A fare medium's id is used when present, otherwise the wallet's uuid.
     */
    internal fun loadPaymentMethods() = presenter.loadPayments(fareMediumId ?: wallet?.uuid)

    /** Reads the autoload in force, once the cards it may name are known. */
    internal fun getAcceptedPaymentMethod() {
        val wallet = wallet
        // Wallets and fare media are read through different presenter calls.
        if (wallet != null) presenter.getAutoloadForWallet(wallet.uuid) else presenter.loadAutoload(fareMediumId)
    }

    /**
     * Display text for an amount in cents, built by the configuration helper with the configured
     * currency.
     */
    private fun format(cents: Int) = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(cents)

    private fun fillOptions(group: RadioGroup, values: List<Int>) {
        // Old buttons are removed first, so a reload does not add the options twice.
        group.removeAllViews()
        values.forEachIndexed { index, cents ->
            group.addView(RadioButton(context).apply {
                id = index
                text = format(cents)
            })
        }
    }

    private fun selectAmount(cents: Int) {
        amountValue = cents
        // The chosen amount also fills the first card's split field, so a split starts with the
        // whole amount on the first card.
        editTextFirstCardAmount.setText(format(cents))
        validateSaveAutoloadButton()
    }

    private fun selectThreshold(cents: Int) {
        thresholdValue = cents
        validateSaveAutoloadButton()
    }

    override fun applyAutoloadConfig(data: co.tallato.domain.model.common.Data) {
        // A configuration without values leaves the groups empty and nothing can be picked from
        // them.
        amounts = data.autoloadValues ?: emptyList()
        thresholds = data.autoloadThresholdValues ?: emptyList()
        fillOptions(radioGroupAmount, amounts)
        fillOptions(radioGroupBalance, thresholds)
        // The autoload in force may have come back first.
        amounts.indexOf(amountValue).takeIf { it >= 0 }?.let { radioGroupAmount.check(it) }
        thresholds.indexOf(thresholdValue).takeIf { it >= 0 }?.let { radioGroupBalance.check(it) }
    }

    override fun setPayments(data: Data) {
        cards = data.cards ?: emptyList()
        // The autoload's card is preselected when it is already known; otherwise indexOfFirst
        // gives -1, which is raised to the first card.
        cardIndex = cards.indexOfFirst { it.uuid == autoloadCardUuid }.coerceAtLeast(0)
        showCards()
        emptyStateLayout.showContent()
    }

    private fun showCards() {
        val first = cards.getOrNull(cardIndex)
        // With no cards, the card panel hides and the no-card text shows.
        constraintLayoutPaymentCard.visibility = if (first != null) View.VISIBLE else View.GONE
        textViewPaymentState.text = if (first == null) getString(R.string.autoload_no_card) else ""
        first?.let { showCard(it, imageViewCard, textViewCardNumber, textViewLabel, textViewExpiration) }
        // The split card is always the one after the selected card; with the last card selected,
        // no split is offered.
        val second = cards.getOrNull(cardIndex + 1)
        textViewSplitPayments.visibility = if (second != null) View.VISIBLE else View.GONE
        // The second panel needs both the split switch and a next card.
        constraintLayoutSecondPaymentCard.visibility = if (split && second != null) View.VISIBLE else View.GONE
        second?.let { showCard(it, imageViewSecondCard, textViewSecondCardNumber, textViewSecondCardLabel, textViewSecondCardExpiration) }
    }

    private fun showCard(card: Card, image: ImageView, number: TextView, label: TextView, expiration: TextView) {
        image.setImageResource(PaymentCard.fromPaymentCardType(card.typeName ?: "").typeImage)
        number.text = card.lastFour
        label.text = card.nickname
        expiration.text = card.expirationDate
    }

    override fun setAutoload(autoload: co.tallato.domain.model.autoload.Autoload?, cardUuid: String?) {
        hideLoading()
        // A wallet without an autoload comes back as one without a uuid.
        hasAutoload = autoload?.uuid != null
        autoloadUuid = autoload?.uuid
        autoloadCardUuid = cardUuid
        buttonDeleteAutoload.visibility = if (hasAutoload) View.VISIBLE else View.GONE
        // Without an autoload in force, the current choices stay as they are.
        if (autoload == null || !hasAutoload) return
        // The card is reselected only when the cards are already loaded; otherwise setPayments
        // does it later from autoloadCardUuid.
        cards.indexOfFirst { it.uuid == cardUuid }.takeIf { it >= 0 }?.let {
            cardIndex = it
            showCards()
        }
        // Checking a button runs the listener, which stores the value. The assignments below also
        // cover custom amounts that match no button.
        amounts.indexOf(autoload.amount).takeIf { it >= 0 }?.let { radioGroupAmount.check(it) }
        thresholds.indexOf(autoload.thresholdAmount).takeIf { it >= 0 }?.let { radioGroupBalance.check(it) }
        amountValue = autoload.amount
        thresholdValue = autoload.thresholdAmount
        validateSaveAutoloadButton()
    }

    override fun setUpdatedAutoload(autoload: co.tallato.domain.model.autoload.Autoload) {
        // After a save, the selected card becomes the autoload's card, so a reload keeps it
        // selected.
        setAutoload(autoload, cards.getOrNull(cardIndex)?.uuid)
        // Tapping OK on the success state returns to the form.
        emptyStateLayout.showSuccess(R.drawable.check_material, getString(R.string.success), getString(R.string.autoload_saved), getString(R.string.ok)) {
            emptyStateLayout.showContent()
        }
    }

    override fun deleteAutoloadStatus(aBoolean: Boolean) {
        hideLoading()
        // A failed delete only hides the progress and leaves the form as it was.
        if (aBoolean) {
            hasAutoload = false
            autoloadUuid = null
            buttonDeleteAutoload.visibility = View.GONE
            // The listeners ignore the -1 from clearCheck, so the stored values are reset to 0
            // below, which disables save.
            radioGroupAmount.clearCheck()
            radioGroupBalance.clearCheck()
            amountValue = 0
            thresholdValue = 0
            validateSaveAutoloadButton()
        }
    }

    /** Save is possible with an amount, a threshold, a card and its security code. */
    internal fun validateSaveAutoloadButton() {
        buttonSaveAutoload.isEnabled = amountValue > 0 && thresholdValue > 0 && cards.isNotEmpty()
    }

    private fun payments(): List<Payment> {
        // Save is only enabled when cards exist, and cardIndex always points into the list when it
        // is set.
        val first = cards[cardIndex]
        // Without split, or with no next card, the first card pays the whole amount.
        if (!split || cards.getOrNull(cardIndex + 1) == null) {
            return listOf(Payment(first.uuid, editTextCVV.text.toString(), amountValue))
        }
        // For example, an amount of 2000 with "12.50" in the first field gives 1250 on the first
        // card and 750 on the second.
        val firstAmount = cents(editTextFirstCardAmount.text.toString())
        return listOf(
            Payment(first.uuid, editTextCVV.text.toString(), firstAmount),
            Payment(cards[cardIndex + 1].uuid, editTextSecondCardCVV.text.toString(), amountValue - firstAmount)
        )
    }

    /**
     * Every non-digit is dropped, so "12.50" reads as 1250; text without digits gives 0.
     */
    private fun cents(text: String) = text.replace(Regex("[^\\d]"), "").toIntOrNull() ?: 0

    /**
     * Only digits and dots are kept, then the point moves two places and any remainder is cut.
     * "12.5" gives 1250, "12.345" gives 1234, and unparseable text gives 0.
     */
    private fun amountToCents(text: String) =
        text.replace(Regex("[^\\d.]"), "").toBigDecimalOrNull()?.movePointRight(2)?.toInt() ?: 0

    fun onSaveAutoloadClickListener() {
        if (!isOnline()) {
            connectionErrorDialog { }
            return
        }
        // Only the first card's security code is checked here: it must be 3 or 4 characters long.
        if (editTextCVV.text.length !in 3..4) {
            editTextCVV.error = getString(R.string.payment_card_cvv_is_invalid)
            return
        }
        showLoading()
        // Recorded before the request: 2 for an update, 1 for a new autoload.
        paymentFlow = if (hasAutoload) 2 else 1
        // Copied to a local so the null check smart-casts the mutable property.
        val wallet = wallet
        if (wallet != null) {
            val autoload = CreateWalletAutoload(wallet.uuid, thresholdValue, amountValue, payments())
            if (hasAutoload) presenter.updateAutoloadForWallet(autoload) else presenter.saveAutoloadForWallet(autoload)
        } else {
            // The fare-medium route takes doubles and the checked button ids. An id is -1 when no
            // option is checked, as after a custom amount.
            presenter.saveAutoload(
                payments(), fareMediumId, hasAutoload, autoloadUuid, thresholdValue.toDouble(), amountValue.toDouble(),
                radioGroupBalance.checkedRadioButtonId, radioGroupAmount.checkedRadioButtonId
            )
        }
    }

    fun onDeleteAutoloadClickListener() = AutoloadDeleteAction(this).invoke()

    fun onPaymentOptionClickListener() {
        if (cards.isNotEmpty()) {
            // Cycles through the cards: with three cards, index 2 wraps to 0.
            cardIndex = (cardIndex + 1) % cards.size
            showCards()
        }
    }

    fun onClickSplitPayments() {
        // Toggling only changes what is shown; payments() reads split when saving.
        split = !split
        showCards()
    }

    fun onOtherAmountClickListener() {
        constraintLayoutAutoloadAmountOther.visibility = View.VISIBLE
    }

    fun onOtherBalanceClickListener() {
        constraintLayoutAutoloadOtherBalance.visibility = View.VISIBLE
    }

    fun onDoneAmountClickListener() {
        val cents = amountToCents(editTextOtherAmount.text.toString())
        // Zero or unreadable text shows the error and keeps the panel open.
        textViewErrorAmount.visibility = if (cents > 0) View.GONE else View.VISIBLE
        if (cents > 0) {
            // The preset is unchecked first; its -1 callback is ignored, so selectAmount stores
            // the custom value.
            radioGroupAmount.clearCheck()
            textViewOtherAmount.text = format(cents)
            selectAmount(cents)
            constraintLayoutAutoloadAmountOther.visibility = View.GONE
        }
    }

    fun onDoneBalanceClickListener() {
        val cents = amountToCents(editTextOtherBalance.text.toString())
        textViewErrorBalance.visibility = if (cents > 0) View.GONE else View.VISIBLE
        if (cents > 0) {
            // As with the amount, unchecking the preset leaves the value to selectThreshold.
            radioGroupBalance.clearCheck()
            textViewOtherBalance.text = format(cents)
            selectThreshold(cents)
            constraintLayoutAutoloadOtherBalance.visibility = View.GONE
        }
    }

    fun onCloseAmountClickListener() {
        constraintLayoutAutoloadAmountOther.visibility = View.GONE
    }

    fun onCloseBalanceClickListener() {
        constraintLayoutAutoloadOtherBalance.visibility = View.GONE
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun showError(error: String?) {
        hideLoading()
        textViewErrorLoadingAutoLoad.visibility = View.VISIBLE
        textViewErrorLoadingAutoLoad.text = error
    }

    override fun showLoadPaymentsError(message: String?) = showError(message)

    override fun showLoadPaymentsError() = showError(getString(R.string.autoload_retry))

    /**
     * Lost-device and device-time errors show the same retry text as a failed load.
     */
    override fun showDeviceLostOrStolenError() = showError(getString(R.string.autoload_retry))

    override fun showDeviceTimeError() = showError(getString(R.string.autoload_retry))

    override fun showSessionExpiredError(message: String?) = showError(message)

    /**
     * Every network error, whatever the operation, shows the same connection dialog.
     */
    override fun showNetworkErrorSaving(requestValues: PostAutoloadRequestValues?, createWalletAutoload: CreateWalletAutoload?) =
        connectionErrorDialog { }

    override fun showNetworkErrorUpdating(requestValues: PostAutoloadRequestValues?) = connectionErrorDialog { }

    override fun showNetworkErrorDeleting() = connectionErrorDialog { }

    override fun showAutoLoadFetchError() {
        val display = Display.EmptyState.Error(R.drawable.error_material, R.string.popup_error, null, R.string.autoload_retry)
        // The Display built above is passed with the tapped view to AutoloadRetryClick; a null
        // view does nothing.
        emptyStateLayout.showError(R.drawable.error_material, getString(R.string.popup_error), null, getString(R.string.autoload_retry)) {
            it?.let { view -> AutoloadRetryClick(display, this).invoke(view) }
        }
    }

    companion object {
        private const val FARE_MEDIA_ID = "fare_media_id"
        private const val WALLET = "wallet"
        private const val TITLE = "title"

        @JvmStatic
        fun newInstance(fareMediaId: String?, wallet: Wallet?, title: String) = AutoloadFragment().apply {
            arguments = Bundle().apply {
                putString(FARE_MEDIA_ID, fareMediaId)
                putParcelable(WALLET, wallet)
                putString(TITLE, title)
            }
        }
    }
}
