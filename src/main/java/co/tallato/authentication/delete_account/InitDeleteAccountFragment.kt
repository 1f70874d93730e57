/*
 * Runs the account-deletion screen: it shows a prompt, lets the user pick a saved card, confirms
 * through a dialog, and asks the view model to start deletion, passing the card's id when one was
 * chosen. The view model's results drive the loading, error and success states. On success the
 * fragment registers a LOGOUT local broadcast receiver and then calls the SDK logout. The success
 * animation starts only when that broadcast arrives. selectedCard and usingCardPayment are written
 * only by onActivityResult and read by deleteAccount, and the receiver registered here is
 * unregistered in onDestroyView.
 */
package co.tallato.authentication.delete_account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.PaymentCard
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Result
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.use_tickets.BackHandler
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.android.synthetic.main.fragment_init_account_delete.*
import kotlin.jvm.JvmStatic

class InitDeleteAccountFragment : BaseMvvmFragment(), BackHandler{

    /**
     * Must be assigned from outside before onViewCreated reads it; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: TransferFundAdapter
    /**
     * Same lateinit rule as adapter; first read when the user confirms deletion.
     */
    lateinit var viewModel: DeleteAccountViewModel
    /**
     * Set to true together with selectedCard, and only when the payment-method screen returns
     * exactly one Card.
     */
    private var usingCardPayment = false
    private var selectedCard : Card? = null
    /**
     * Kept so onDestroyView can unregister the same instance that registerReceiver added.
     */
    private var logoutReceiver: BroadcastReceiver? = null

    companion object {
        @JvmStatic
        fun newInstance() = InitDeleteAccountFragment()
    }

    /**
     * These lazy strings call getString on first read, so that read needs an attached fragment;
     * deleteLabel is first read in onCreate.
     */
    private val contentMessage: String by lazy {
        getString(co.tallato.massdot.R.string.init_delete_account_message)
    }

    private val deleteLabel: String by lazy {
        getString(co.tallato.massdot.R.string.delete_account)
    }

    private val dialogTitle: String by lazy {
        getString(co.tallato.massdot.R.string.delete_account_dialog_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            co.tallato.massdot.R.layout.fragment_init_account_delete, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any text is set, so the buttons are already placed at the bottom when the
        // view first lays out.
        showAndMoveActionButtonToBottom()
        deleteMessageTextView.text = contentMessage
        deleteButton.text = deleteLabel
        deleteButton.setOnClickListener { onDeleteButtonClick() }
        cancelButton.setOnClickListener { onCancelButtonClick() }
        textViewChangePaymentMethod.setOnClickListener { onChangePaymentMethodClick() }
        // Uses the externally assigned adapter; the list is shown here but hidden once deletion
        // succeeds.
        walletFundTransferRecyclerView.adapter = adapter
        hideKeyboard()
        cardViewDeleteAccountTitle.elevation = 0f
        cardViewDeleteAccountTitle.setBackgroundResource(0)
    }

    /**
     * Rewrites the layout's constraints: it clones the current set, drops the top anchors of both
     * buttons, pins cancel to the parent bottom and puts delete above cancel. Both margins are 24
     * pixels, which is the unit ConstraintSet uses, so delete ends up stacked above cancel at the
     * screen bottom.
     */
    private fun showAndMoveActionButtonToBottom() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayoutDeactivateAccount)
        // The old top anchors must be cleared, or each button would keep both a top and a bottom
        // constraint and sit between them instead of at the bottom.
        constraintSet.clear(deleteButton.id, ConstraintSet.TOP)
        constraintSet.clear(cancelButton.id, ConstraintSet.TOP)
        constraintSet.connect(
            deleteButton.id,
            ConstraintSet.BOTTOM,
            cancelButton.id,
            ConstraintSet.TOP,
            24
        )
        constraintSet.connect(
            cancelButton.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            24
        )
        constraintSet.applyTo(constraintLayoutDeactivateAccount)

    }

    /**
     * Both device error callbacks below end the flow the same way, by finishing the host activity.
     */
    private fun onCommonErrorDialogConfirmationClick() = finishDeleteAccountFragment()

    override fun onDeviceLostOrStolenButtonClick(): Unit =
        onCommonErrorDialogConfirmationClick()

    override fun onDeviceTimeErrorButtonClick(): Unit =
        onCommonErrorDialogConfirmationClick()

    override fun onBackPressed(): Boolean = loadingProgressLayout.isVisible

    private fun onDeleteButtonClick() {
        showDeleteAccountConfirmationDialog()
    }

    private fun onCancelButtonClick() {
        finishDeleteAccountFragment()
    }

    private fun onChangePaymentMethodClick() {
        // These extras open the payment-method list in a pick-only mode; the request code 103 is
        // matched again in onActivityResult.
        val intent = Intent(context, PaymentMethodsActivity::class.java)
        intent.putExtra("shopping_cart_intent", true)
        intent.putExtra("AUTOLOAD", true)
        intent.putExtra("HIDE_ADD_PAYMENT", true)
        intent.putExtra("HIDE_DELETE_PAYMENT", true)
        startActivityForResult(intent, 103)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    private fun showDeleteAccountConfirmationDialog() {
        // If the fragment is detached, context is null and no dialog is shown. Only the positive
        // button starts deletion; the negative button just cancels the dialog.
        context?.let {
            MaterialDialog.Builder(it)
                .title(dialogTitle)
                .content(getString(co.tallato.massdot.R.string.delete_account_popup_content))
                .positiveText(deleteLabel)
                .positiveColor(
                    ContextCompat.getColor(
                        it,
                        co.tallato.massdot.R.color.errorIndicatorColor)
                )
                .negativeColor(
                    ContextCompat.getColor(
                        it,
                        co.tallato.massdot.R.color.orgCollectionPrimaryTextColor)
                )
                .onPositive { _, _ -> deleteAccount() }
                .negativeText(getString(co.tallato.massdot.R.string.popup_cancel))
                .onNegative { dialog, _ -> dialog.cancel() }
                .build()
                .show()
        }
    }

    private fun deleteAccount() {
        // Sends the card uuid only when a card was picked. For example, after choosing a card,
        // cardId is its uuid; with no pick, cardId is null.
        val cardId = if (usingCardPayment && selectedCard != null) selectedCard?.uuid else null
        // Observed with the fragment as lifecycle owner, so results stop arriving once the
        // fragment is destroyed.
        viewModel.getInitDeleteAccountLiveData(cardId)
            .observe(this) { initDeleteAccountResult ->
                onDeleteAccountResult(initDeleteAccountResult)
            }
    }

    private fun logOut() {
        // Logout is skipped when the fragment has no context.
        context?.let {
            TallatoSDK.logout(it)
        }
    }

    private fun registerReceiver() {
        context?.let {
            // Uses LocalBroadcastManager, so only in-process broadcasts with action LOGOUT reach
            // this receiver.
            val intentFilter = IntentFilter("LOGOUT")
            val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onDeleteAccountSuccess()
                }
            }

            LocalBroadcastManager.getInstance(it)
                .registerReceiver(mMessageReceiver, intentFilter)
            logoutReceiver = mMessageReceiver

        }
    }

    private fun onDeleteAccountResult(result: Result<Boolean>?) {
        // Results can arrive after the fragment is detached, when no view update is possible.
        if (!isAdded) return
        result?.run {
            when (this) {
                is Result.Loading -> showLoading()
                is Result.Success -> {
                    // A true result registers the receiver before calling logout, so a LOGOUT
                    // broadcast sent as soon as logout runs is already being listened for; the
                    // success screen waits for that broadcast.
                    if (this.data!!) {
                        registerReceiver()
                        logOut()
                    } else {
                        // A false result shows the default error dialog with an empty title and
                        // message and restores the buttons.
                        showDefaultErrorDialog("", "")
                        hideLoading()
                    }
                }
                is Result.Failure -> {
                    // Only the first error in the list is handled.
                    handleError(this.bmError[0])
                    hideLoading()
                }
            }
        }
    }

    private fun onDeleteAccountSuccess() {

        // The success screen uses two chained 300 ms transitions. The first fades out the form;
        // when it ends, the second reveals the success container. After that, the checkmark is
        // selected, and 400 ms later the OK button fades in and gets a listener that finishes the
        // activity.
        val transition = SuperAutoTransition().apply {
            duration = 300
            interpolator = LinearOutSlowInInterpolator()
            doOnEnd {
                // The user may have left while the first transition ran.
                if (view == null) return@doOnEnd
                val transition = SuperAutoTransition().apply {
                    duration = 300
                    doOnEnd {
                        // Same guard for the second transition, because the view may be gone by
                        // then too.
                        if (view == null) return@doOnEnd
                        deleteAccountCheckmark.isSelected = true
                        deleteAccountCheckmark.postDelayed({
                            // postDelayed can fire after detach, so the button is set up only
                            // while the fragment is added.
                            if (!isAdded) return@postDelayed

                            deleteAccountButtonOk.apply {
                                animate().alpha(1.0f).duration = 300
                                setOnClickListener {
                                    activity?.finish()
                                }
                            }
                        }, 400)
                    }
                }
                TransitionManager.beginDelayedTransition(deleteAccountRootLayout, transition)
                // Announces the success title and message for accessibility before the container
                // animates in.
                view?.announceForAccessibility(deleteAccountSuccess.text)
                view?.announceForAccessibility(deleteAccountSuccessMessage.text)
                deleteAccountSuccessContainer.show()
            }
        }

        // beginDelayedTransition must run before the visibility changes below so that they are
        // animated rather than applied at once.
        TransitionManager.beginDelayedTransition(deleteAccountRootLayout, transition)
        cardViewDeleteAccountTitle.hide()
        walletFundTransferRecyclerView.hide()
        transferFundTextView.hide()
        cardViewPaymentMethodSpinnerDeleteAccount.hide()
        deleteButton.hide()
        cancelButton.hide()
        loadingProgressLayout.hide()
        textViewChangePaymentMethod.hide()
        groupDeleteAccount.hide()
    }

    private fun finishDeleteAccountFragment() {
        activity?.finish()
    }

    override fun onDestroyView() {
        // Unregisters the receiver so a later LOGOUT broadcast cannot run onDeleteAccountSuccess
        // against a destroyed view. Clearing the field keeps a second onDestroyView from
        // unregistering it again.
        logoutReceiver?.let { receiver ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
        logoutReceiver = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so onPrepareOptionsMenu is called, which then clears every menu item on this
        // screen.
        setHasOptionsMenu(true)

        // TODO: Handle better
        (activity as AuthenticationActivity).run {
            // The cast above throws ClassCastException unless the host is an
            // AuthenticationActivity.
            supportActionBar?.title = deleteLabel
            enableOrDisableDrawerHack(true)
            makeAnnouncementForTitle(deleteLabel)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    private fun hideLoading() {
        // Safe calls skip these updates when the synthetic views are null because the view is
        // gone.
        loadingProgressLayout?.invisible()
        deleteButton?.show()
        cancelButton?.show()
    }

    private fun showLoading() {
        loadingProgressLayout?.show()
        deleteButton?.invisible()
        cancelButton?.invisible()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            // The selection is accepted only if the result holds exactly one entry and that entry
            // is a Card. For example, two returned methods or a non-card entry leave any earlier
            // selection unchanged.
            if (data != null && data.getParcelableArrayListExtra<PaymentMethod>("selected_card") != null) {
                val selectedPaymentMethod = data.getParcelableArrayListExtra<PaymentMethod>("selected_card")
                if (selectedPaymentMethod?.size == 1) {
                    val selectedCard = selectedPaymentMethod[0]
                    if (selectedCard is Card) {
                        this.selectedCard = selectedCard
                        usingCardPayment = true
                        displayCardPaymentMethod()
                    }
                }
            }
        }
    }

    private fun displayCardPaymentMethod() {
        // Renders the last four digits and the nickname separated by a space.
        textViewPaymentCardLastFourDigitAndNickName.text =
            "${selectedCard?.lastFour} ${selectedCard?.nickname}"
        textViewPaymentCardExpiry.text =
            "${getString(co.tallato.massdot.R.string.deactivate_account_card_expiration_text)}${selectedCard?.expirationDate}"
        // The card's typeName is mapped through PaymentCard to an image; a null typeName passes a
        // null model to Glide.
        Glide.with(imageViewPaymentCardIcon.context)
            .load(selectedCard?.typeName?.run { PaymentCard.fromPaymentCardType(this).typeImage })
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageViewPaymentCardIcon)
        // Makes sure the change-payment link is visible once a card is displayed.
        textViewChangePaymentMethod.show()
    }

}
