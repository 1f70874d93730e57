/*
 * Lists saved payment methods, driven by the Payments presenter, which is attached in onCreate and
 * unsubscribed and detached in onDestroy. onCreate starts the Google Pay readiness check, the
 * accepted-method lookup and the payment load; results come back through the Payments.View
 * overrides. setCards builds the sorted list for PaymentsAdapter, whose row events return through
 * PaymentsAdapter.Callback. Adding a method runs AddPaymentMethodsActivity for a result that can
 * trigger a reload. Every error callback goes through showError, which swaps the loading state for
 * content and opens a dialog.
 */
package co.tallato.payment_methods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.addPaymentMethods.AddPaymentMethodsActivity
import co.tallato.base.MasterActivity
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.common.Data
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.widgets.emptystateview.EmptyStateLayout
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The saved payment methods. Opened for a choice (extra "shopping_cart_intent"), a tapped method
 * goes back to the caller as "selected_card"; otherwise methods can be added, removed and
 * wallets loaded.
 */
class PaymentMethodsActivity : MasterActivity(), Payments.View, PaymentsAdapter.Callback {

    private lateinit var presenter: Payments.Presenter
    private lateinit var adapter: PaymentsAdapter
    /**
     * Set by setGooglePayReady and read only when setCards runs. If the flag arrives after the
     * cards, Google Pay stays out until the next load.
     */
    private var googlePayReady = false
    /**
     * Filled by setAcceptedPaymentMethods and passed on to AddPaymentMethodsActivity. It stays
     * empty when HIDE_ADD_PAYMENT skips the lookup or the lookup has not answered.
     */
    private var acceptedPaymentMethods = ArrayList<String>()

    override fun getLayoutRes(): Int = R.layout.activity_payment_methods

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(confHelper.getSettingsMenuScreenTitleFromTheConfig(true, true, "payment_methods"))
        // Radio buttons show only while choosing. Remove buttons show unless the caller passed
        // HIDE_DELETE_PAYMENT as true.
        adapter = PaymentsAdapter(
            confHelper, this, isChoosing(),
            !intent.getBooleanExtra("HIDE_DELETE_PAYMENT", false)
        )
        findViewById<RecyclerView>(R.id.recyclerViewPaymentMethods).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<View>(R.id.buttonAddPaymentMethod).setOnClickListener { addPaymentMethod() }
        // The presenter comes from the application-wide component, and attachView comes before
        // every presenter call below.
        presenter = CustomerMobileApp.component.paymentsPresenter
        presenter.attachView(this)
        presenter.createGoolglePayClient(this)
        presenter.isGoolePayReady()
        if (!intent.getBooleanExtra("HIDE_ADD_PAYMENT", false)) {
            presenter.loadAcceptedPaymentMethod(confHelper.organization?.uuid)
        }
        loadPayments()
    }

    /**
     * Unsubscribes first, then detaches the view, both before super.onDestroy.
     */
    override fun onDestroy() {
        presenter.unSubscribe()
        presenter.detachView(false)
        super.onDestroy()
    }

    /**
     * Read from the launching intent on every call. It is false when the extra is absent, which
     * puts the screen in manage mode.
     */
    private fun isChoosing() = intent.getBooleanExtra("shopping_cart_intent", false)

    private fun loadPayments() {
        // The loading state stays until setCards or an error callback replaces it.
        emptyStateLayout().showLoading(R.drawable.ic_payment_card_filled, R.string.loading)
        // The device's ANDROID_ID from Settings.Secure is passed to the load.
        presenter.loadPayments(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
    }

    private fun emptyStateLayout() = findViewById<EmptyStateLayout>(R.id.emptyStateLayout)

    private fun addPaymentMethod() {
        val intent = Intent(this, AddPaymentMethodsActivity::class.java)
        intent.putStringArrayListExtra("accepted_payments", acceptedPaymentMethods)
        // The add screen gets the same choosing flag, so it runs in the same mode as this one.
        intent.putExtra("shopping_cart_intent", isChoosing())
        startActivityForResult(intent, REQUEST_ADD_PAYMENT_METHOD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 700 a card, 800 a wallet, 108 a PayPal account was added.
        if (requestCode == REQUEST_ADD_PAYMENT_METHOD && resultCode in listOf(700, 800, 108)) {
            loadPayments()
        }
    }

    override fun setCards(result: Data) {
        val methods = ArrayList<PaymentMethod>()
        result.cards?.let { methods.addAll(it) }
        result.paypalList?.let { methods.addAll(it) }
        if (googlePayReady) result.googlePay?.let { methods.addAll(it) }
        result.wallets?.let { methods.addAll(it) }
        result.incomm?.let { methods.addAll(it) }
        result.payNearMe?.let { methods.addAll(it) }
        result.dotPay?.let { methods.addAll(it) }
        result.stripe?.let { methods.addAll(it) }
        // Methods are collected group by group, then reordered by PaymentMethodOrderComparator,
        // which is also told whether Google Pay is ready.
        methods.sortWith(PaymentMethodOrderComparator(googlePayReady))
        // notifyDataSetChanged redraws every row. An empty list then switches to the empty state
        // instead of content.
        adapter.items = methods
        adapter.notifyDataSetChanged()
        if (methods.isEmpty()) {
            emptyStateLayout().showEmpty(R.drawable.ic_payment_card_filled, getString(R.string.payment_no_payment_methods))
        } else {
            emptyStateLayout().showContent()
        }
    }

    override fun onSelectPaymentMethods(paymentMethods: ArrayList<PaymentMethod>) {
        // Outside choosing mode a tap does nothing here. While choosing, the tapped methods go
        // back under selected_card with RESULT_OK and the screen closes.
        if (isChoosing()) {
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selected_card", paymentMethods))
            finish()
        }
    }

    override fun onClickLoadMoney(wallet: Wallet) {
        startActivity(Intent(this, LoadMoneyWalletActivity::class.java).putExtra("wallet", wallet))
    }

    /**
     * Only cards and PayPal accounts are handed to the presenter for removal; any other type is
     * ignored here.
     */
    override fun onRemovePaymentMethod(paymentMethod: PaymentMethod) {
        when (paymentMethod) {
            is Card -> presenter.deletePayments(paymentMethod)
            is BraintreePaypalPaymentMethod -> presenter.deletePayPalAccount(paymentMethod)
        }
    }

    /**
     * A reload requested by the presenter shows the loading state again.
     */
    override fun requestRestart() = loadPayments()

    override fun logPaymentMethodRemovedAnalyticsEvent(type: String, status: String, failReason: String) {
        analyticsPlatformAdapter.paymentMethodRemoved(type, status, failReason)
    }

    override fun setGooglePayReady(result: Boolean) {
        googlePayReady = result
    }

    override fun setAcceptedPaymentMethods(paymentMethods: ArrayList<String>) {
        acceptedPaymentMethods = paymentMethods
    }

    override fun showFloatingActionButton() {
        findViewById<View>(R.id.buttonAddPaymentMethod).visibility = View.VISIBLE
    }

    /**
     * Falls back to the generic something-went-wrong text when message is null.
     */
    private fun showError(message: String?) {
        emptyStateLayout().showContent()
        MaterialDialog.Builder(this)
            .title(R.string.popup_error)
            .content(message ?: getString(R.string.something_went_wrong))
            .positiveText(R.string.ok)
            .show()
    }

    override fun closeSession() = finish()

    /**
     * The app-update and lost-or-stolen-device cases both show the popup error string as the
     * dialog text.
     */
    override fun showAppUpdateDialog() = showError(getString(R.string.popup_error))

    override fun showDeviceLostOrStolenError() = showError(getString(R.string.popup_error))

    override fun showSessionExpiredError(message: String?) = showError(message)

    override fun showLoadingPaymentMethodsErrorDialog(message: String?) = showError(message)

    override fun showLoadingPaymentMethodsErrorDialog() = showError(null)

    override fun showDeviceTimeError() = showError(null)

    override fun showDeletingPaymentMethodsErrorDialog() = showError(null)

    override fun showDefaultError(message: String?) = showError(message)

    companion object {
        // Matched in onActivityResult to recognise a return from the add-method screen.
        private const val REQUEST_ADD_PAYMENT_METHOD = 104
    }
}
