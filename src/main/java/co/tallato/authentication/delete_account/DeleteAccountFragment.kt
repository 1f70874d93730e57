/*
 * Runs the delete-account screen and carries the user through a confirmation dialog, the deletion
 * request, logout and a two-step success animation. Clicks go to the view model, and its LiveData
 * streams for display state, errors, organizations and delete success drive the UI back. A true
 * delete-success value registers a local "LOGOUT" receiver and then calls the SDK logout. The
 * receiver's callback sets accountDeleted, which from then on stops connectivity changes from
 * restoring the form. The receiver is unregistered in onDestroyView, so a later broadcast is not
 * handled.
 */
package co.tallato.authentication.delete_account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.add_payment_card.PaymentCard
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.delete_account.OrganizationDetails
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_account_delete.*

import timber.log.Timber

open class DeleteAccountFragment : BaseMvvmFragment() {

    lateinit var viewModel: DeleteAccountViewModel
    /**
     * Set only from onActivityResult, and only when the returned list holds exactly one Card.
     */
    private var selectedCard: Card? = null
    lateinit var adapter: TransferFundAdapter
    /**
     * Rebuilt from scratch on each non-empty organization list, so names never pile up across
     * refreshes.
     */
    private var orgNames: ArrayList<String> = arrayListOf()

    /**
     * Once true, onOnline and onOffline return early so the finished success screen is not reset.
     */
    private var accountDeleted: Boolean = false

    private var logoutReceiver: BroadcastReceiver? = null

    /**
     * Open so subclasses can swap the wording; getString needs an attached fragment, so the first
     * read must happen after attach.
     */
    open val deleteLabel: String by lazy {
        getString(R.string.delete_account)
    }

    open val dialogTitle: String by lazy {
        getString(R.string.delete_account_dialog_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_delete, container, false)
    }

    /**
     * setHasOptionsMenu(true) is what lets onPrepareOptionsMenu run and clear the menu. Each cast
     * requires the host to be AuthenticationActivity; any other host throws ClassCastException
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val supportActionBar = (activity as AuthenticationActivity).supportActionBar
        supportActionBar?.let { it.title = deleteLabel }
        (activity as AuthenticationActivity).enableOrDisableDrawerHack(true)
        (activity as AuthenticationActivity).makeAnnouncementForTitle(deleteLabel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAndMoveActionButtonToBottom()

        deleteButton.text = deleteLabel
        deleteButton.setOnClickListener {
            onDeleteButtonClick()
        }

        cancelButton.setOnClickListener {
            onCancelButtonClick()
        }
        observeLiveData()
        hideKeyboard()
    }

    /**
     * Clears both buttons' top constraints and pins them to the bottom instead. The delete button
     * sits 24 px above the cancel button, which sits 24 px above the parent's bottom edge.
     */
    private fun showAndMoveActionButtonToBottom() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayoutDeactivateAccount)
        constraintSet.clear(deleteButton.id, ConstraintSet.TOP)
        constraintSet.clear(cancelButton.id, ConstraintSet.TOP)

        constraintSet.connect(deleteButton.id, ConstraintSet.BOTTOM, cancelButton.id, ConstraintSet.TOP, 24)
        constraintSet.connect(cancelButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 24)
        constraintSet.applyTo(constraintLayoutDeactivateAccount)
    }

    /**
     * Refetches the organization list each time the device comes online and restores the
     * full-strength error-colored delete button.
     */
    override fun onOnline() {
        super.onOnline()
        if (accountDeleted) return

        viewModel.getOrgList()

        ll_network_connectivity_error_view.visibility = View.GONE
        infoLayout.visibility = View.VISIBLE
        deleteButton.backgroundTintList = ColorStateList.valueOf(confHelper.indicatorsError)
        deleteButton.isEnabled = true
    }

    /**
     * The accountDeleted check comes before super, unlike in onOnline, so after deletion even the
     * base class's offline handling is skipped.
     */
    override fun onOffline() {
        if (accountDeleted) return
        super.onOffline()
        hideLoading()

        ll_network_connectivity_error_view.visibility = View.VISIBLE
        // Alpha 26 of 255 leaves the tint mostly transparent, so the disabled button looks faded.
        deleteButton.backgroundTintList = ColorStateList.valueOf(
            ColorUtils.setAlphaComponent(confHelper.indicatorsError, 26)
        )
        infoLayout.visibility = View.GONE
        deleteButton.isEnabled = false
    }

    companion object {

        @JvmStatic
        fun newInstance(): DeleteAccountFragment {
            return DeleteAccountFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra is read three times. The card is taken only when the list exists and has
        // exactly one entry; a list of two, or an entry that is not a Card, leaves selectedCard
        // unchanged.
        if (requestCode == 103 && data != null) {
            if (data.getParcelableArrayListExtra<PaymentMethod>("selected_card") != null
                && data.getParcelableArrayListExtra<PaymentMethod>("selected_card")?.size == 1
            ) {
                data.getParcelableArrayListExtra<PaymentMethod>("selected_card")?.get(0)
                    ?.let {
                        if (it is Card) {
                            selectedCard = it
                            displayCardPaymentMethod()
                        }
                    }
            }
        }
    }

    /**
     * Builds the card line from the last four digits and the nickname, and loads the card-type
     * image by mapping typeName through PaymentCard. Glide gets a null model when there is no
     * typeName.
     */
    private fun displayCardPaymentMethod() {
        textViewPaymentCardLastFourDigitAndNickName.text =
            "${selectedCard?.lastFour} ${selectedCard?.nickname}"
        textViewPaymentCardExpiry.text =
            getString(R.string.deactivate_account_card_expiration_text) + selectedCard?.expirationDate
        Glide.with(imageViewPaymentCardIcon.context)
            .load(selectedCard?.typeName?.let { it1 ->
                PaymentCard.fromPaymentCardType(it1).typeImage
            })
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageViewPaymentCardIcon)
        textViewChangePaymentMethod.visibility = View.VISIBLE
    }

    /**
     * showLoading and hideLoading swap the spinner with both buttons. invisible keeps their layout
     * space, so the screen does not jump.
     */
    private fun showLoading() {
        loadingProgressLayout?.show()
        deleteButton?.invisible()
        cancelButton?.invisible()
    }

    private fun hideLoading() {
        loadingProgressLayout?.invisible()
        deleteButton?.show()
        cancelButton?.show()
    }

    private fun finishDeleteAccountFragment() {
        activity?.finish()
    }

    /**
     * Creates a new OrgAdapter for every update instead of changing the old one.
     */
    private fun setOrgList() {
        val mAdapter = OrgAdapter(orgNames)
        dynamicOrgListRecyclerView.layoutManager = LinearLayoutManager(context)
        dynamicOrgListRecyclerView.adapter = mAdapter
    }

    private fun deleteAccount() {
        viewModel.deleteAccount()
    }

    private fun observeLiveData() {
        // Observed with the fragment as owner, so updates keep arriving as long as the fragment's
        // own lifecycle is active.
        viewModel.displayLiveData.observe(this, Observer {
            when (it) {
                is Display.EmptyState.ShowContent -> {
                    hideLoading()
                }
                is Display.EmptyState.Loading -> {
                    showLoading()
                }
                is Display.EmptyState.Error -> {
                    // Errors are shown through errorLiveData
                }
                else -> {
                    Timber.d("UnImplemented else block: Delete account observelive data")
                }
            }
        })

        viewModel.errorLiveData.observe(this, Observer {
            if (it != null) {
                handleError(it)
            }
        })

        // An empty organization list is ignored, so whatever list was shown before stays on
        // screen.
        viewModel.orgListLiveData.observe(this, Observer {
            if (it.organizations.isNotEmpty()) {
                orgNames = arrayListOf<String>()
                for (item: OrganizationDetails in it.organizations) {
                    orgNames.add(item.name)
                }

                setOrgList()
            }
        })

        // Only a true value starts the logout sequence; false is ignored.
        viewModel.deleteSuccessLiveData.observe(this, Observer {
            if (it) {
                onDeleteAccountResult()
            }
        })
    }

    private fun onCancelButtonClick() {
        finishDeleteAccountFragment()
    }

    private fun logOut() {
        context?.let {
            TallatoSDK.logout(it)
        }
    }

    /**
     * Keeps the receiver in logoutReceiver so onDestroyView can unregister that same instance.
     * With no context, nothing is registered.
     */
    private fun registerReceiver() {
        context?.let {
            val receiver =
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        onDeleteAccountSuccess()
                    }
                }
            logoutReceiver = receiver
            val intentFilter = IntentFilter("LOGOUT")
            LocalBroadcastManager.getInstance(it).registerReceiver(
                receiver, intentFilter
            )
        }
    }

    /**
     * The receiver is registered before logOut runs, so a LOGOUT broadcast sent during logout is
     * not missed. The isAdded check skips both steps when the fragment is detached.
     */
    private fun onDeleteAccountResult() {
        if (!isAdded) return
        registerReceiver()
        logOut()
    }

    /**
     * The first transition hides the whole form. When it ends, a second transition shows the
     * success container and announces both texts for accessibility. When that one ends, the
     * checkmark is selected, and after 400 ms the OK button fades in over 300 ms and gets a
     * listener that finishes the activity.
     */
    private fun onDeleteAccountSuccess() {
        accountDeleted = true
        BiometricKeystore.removeBiometricData(context)

        hideLoading()
        val transition = SuperAutoTransition().apply {
            duration = 300
            interpolator = LinearOutSlowInInterpolator()
            doOnEnd {
                // The user may have left while the first transition ran.
                if (view == null) return@doOnEnd
                val transEnd = SuperAutoTransition().apply {
                    duration = 300
                    doOnEnd {
                        if (view == null) return@doOnEnd
                        deleteAccountCheckmark.isSelected = true
                        deleteAccountCheckmark.postDelayed({
                            // isAdded is checked again here because the delayed post can run after
                            // the fragment has been removed.
                            if (isAdded) {
                                deleteAccountButtonOk.animate().alpha(1f).setDuration(300)
                                deleteAccountButtonOk.setOnClickListener {
                                    activity?.finish()
                                }
                            }
                        }, 400)
                    }
                }

                deleteAccountRootLayout
                    ?.let { TransitionManager.beginDelayedTransition(it, transEnd) }

                view?.announceForAccessibility(deleteAccountSuccess.text)
                view?.announceForAccessibility(deleteAccountSuccessMessage.text)
                deleteAccountSuccessContainer.show()
            }
        }

        // The transition must begin before the hide calls below so that TransitionManager records
        // the starting layout and animates the change.
        deleteAccountRootLayout
            ?.let { TransitionManager.beginDelayedTransition(it, transition) }
        cardViewDeleteAccountTitle.hide()
        walletFundTransferRecyclerView.hide()
        transferFundTextView.hide()
        cardViewPaymentMethodSpinnerDeleteAccount.hide()
        infoLayout.hide()
        deleteButton.hide()
        cancelButton.hide()
        loadingProgressLayout.hide()
        textViewChangePaymentMethod.hide()
        groupDeleteAccount.hide()
    }

    private fun onCommonErrorDialogConfirmationClick() {
        finishDeleteAccountFragment()
    }

    override fun onDeviceLostOrStolenButtonClick() {
        onCommonErrorDialogConfirmationClick()
    }

    override fun onDeviceTimeErrorButtonClick() {
        onCommonErrorDialogConfirmationClick()
    }

    /**
     * When offline, the confirmation dialog is never shown; the error goes through the base
     * class's handleError instead.
     */
    private fun onDeleteButtonClick() {
        if (!isOnline()) {
            handleError(BMError(107))
        } else {
            showDeleteAccountConfirmationDialog()
        }
    }

    /**
     * Deletion starts only from the positive button. The negative button cancels the dialog and
     * changes nothing.
     */
    private fun showDeleteAccountConfirmationDialog() {
        context?.let {
            MaterialDialog.Builder(it)
                .title(dialogTitle)
                .content(getString(R.string.delete_account_popup_content))
                .positiveText(deleteLabel)
                .positiveColor(ContextCompat.getColor(it, R.color.errorIndicatorColor))
                .negativeColor(ContextCompat.getColor(it, R.color.orgCollectionPrimaryTextColor))
                .onPositive { _, _ ->
                    deleteAccount()
                }
                .negativeText(getString(R.string.popup_cancel))
                .onNegative { dialog, _ ->
                    dialog.cancel()
                }
                .build()
                .show()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    /**
     * Unregistering here means a LOGOUT broadcast that arrives after the view is torn down never
     * reaches onDeleteAccountSuccess. The field is cleared so a later call does not unregister
     * twice.
     */
    override fun onDestroyView() {
        logoutReceiver?.let { r ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(r) }
        }
        logoutReceiver = null
        super.onDestroyView()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }
}
