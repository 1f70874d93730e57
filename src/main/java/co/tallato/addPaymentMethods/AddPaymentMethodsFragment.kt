/*
 * Shows the payment methods the calling activity accepts and starts adding the one the user taps.
 * onCreate reads the "accepted_payments" extra and watches connectivity; once online with PayPal
 * accepted, it calls the view model for a PayPal token, which onViewCreated observes to build the
 * Braintree and PayPal clients. Card and commuter benefits entries open the add payment card
 * screen, and its result codes are passed on in onActivityResult. PayPal opens a browser flow
 * whose result is picked up in onResume, turned into a nonce and sent to the server.
 * paypalFlowPending, set by the click path and cleared by the result path, decides whether a
 * failed result shows an error.
 */
package co.tallato.addPaymentMethods

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.add_payment_card.AddPaymentCardActivity
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.util.ConnectivityLiveData
import co.tallato.widgets.util.connectionErrorDialog
import co.tallato.widgets.util.isOnline

import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalVaultRequest
import com.braintreepayments.api.PaymentMethodNonce
import com.braintreepayments.api.UserCanceledException

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AddPaymentMethodsFragment : BaseMvvmFragment() {

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Stays null until the token observer builds it; onCreate's connectivity observer and onResume
     * both test it.
     */
    private var braintreeClient: BraintreeClient? = null
    private var payPalClient: PayPalClient? = null
    /**
     * Set only after the PayPal flow is launched and cleared whenever a matching browser switch
     * result arrives.
     */
    private var paypalFlowPending = false
    private lateinit var viewModel: AddPaymentMethodsViewModel
    private lateinit var addPaymentMethodsAdapter: AddPaymentMethodsAdapter
    /**
     * Null when the intent has no such extra; then no entries are listed and no PayPal setup
     * happens.
     */
    private var acceptedPaymentMethods: ArrayList<String>? = null
    private var connectivityLiveData: ConnectivityLiveData? = null
    private var emptyStateLayout: EmptyStateLayout? = null

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter has to exist before showSupportedPayments below submits a list to it.
        addPaymentMethodsAdapter = AddPaymentMethodsAdapter { onClick(it) }
        val recyclerView = requireView().findViewById<LinearRecyclerView>(R.id.recyclerViewPaymentMethods)
        recyclerView.adapter = addPaymentMethodsAdapter
        // acceptedPaymentMethods and viewModel are both set in onCreate, which runs before this
        // method.
        showSupportedPayments(acceptedPaymentMethods)
        acceptedPaymentMethods?.let { methods ->
            when {
                hasPayPal(methods) -> {
                    // A null token is ignored, so the clients are only created from a real token.
                    viewModel.getPayPalClientToken().observe(viewLifecycleOwner) { token ->
                        token?.let {
                            context?.let { mContext ->
                                val client = BraintreeClient(mContext, token)
                                payPalClient = PayPalClient(client)
                                braintreeClient = client
                                // Checks right away for a browser switch result, because onResume
                                // may have run before any client existed and skipped the check.
                                initializePaypalBrowserSwitchRequest()
                                emptyStateLayout?.showContent()
                            }
                        }
                    }
                    // On success the caller gets result code 108 and this screen closes; on
                    // failure the screen stays open.
                    viewModel.getSentNonceToServerResult().observe(viewLifecycleOwner) { sendSuccess: Boolean ->
                        if (sendSuccess) {
                            analyticsPlatformAdapter.paymentMethodAdded("paypal", "", "success", "")
                            emptyStateLayout?.showContent()
                            activity?.setResult(108, Intent())
                            activity?.finish()
                        } else {
                            analyticsPlatformAdapter.paymentMethodAdded("paypal", "", "failure", "")
                        }
                    }
                }
            }
        }
    }

    private fun hasPayPal(acceptedPaymentMethods: ArrayList<String>): Boolean {
        for (paymentMethod in acceptedPaymentMethods) {
            // The match ignores case, so "PayPal" and "PAYPAL" both count.
            if (paymentMethod.lowercase(Locale.getDefault()).equals(other = "paypal", ignoreCase = true))
                return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_payment_methods, container, false)
        // Kept so that observers and callbacks can switch between the loading and content states.
        emptyStateLayout = view.findViewById(R.id.emptyStateLayout1)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The return from the PayPal browser flow is read here; the check is skipped until the
        // token has produced a client.
        if (braintreeClient != null) {
            initializePaypalBrowserSwitchRequest()
        }
    }

    /**
     * Requests the PayPal token once the network connection is available, if PayPal is an
     * accepted payment method and no Braintree client exists yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across activity recreation, so fields such as the Braintree
        // client survive.
        retainInstance = true
        viewModel = ViewModelProvider(this, AddPaymentMethodsViewModelFactory(AddPaymentMethodsViewModel::class.java))
            .get(AddPaymentMethodsViewModel::class.java)
        acceptedPaymentMethods = activity?.intent?.getStringArrayListExtra("accepted_payments")
        connectivityLiveData = ConnectivityLiveData((activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager))
        connectivityLiveData?.observe(this) { isOnline ->
            acceptedPaymentMethods?.let {
                // Requests a token only while online and before any client exists; going offline,
                // or coming back after the clients are built, does nothing.
                if (isOnline && braintreeClient == null) {
                    if (hasPayPal(it)) {
                        viewModel.getPayPalTokenLiveData()
                        emptyStateLayout?.showLoading(R.drawable.box_material, getString(R.string.loading))
                    }
                }
            }
        }
    }

    /**
     * Delivers the PayPal browser switch result. An error dialog is shown only while a PayPal
     * flow is pending and the user did not cancel it.
     */
    private fun initializePaypalBrowserSwitchRequest() {
        braintreeClient?.let {
            val browserSwitchResult = it.deliverBrowserSwitchResult(requireActivity())
            // Only a result carrying request code 13591 is handled; otherwise nothing is delivered
            // and only the content state is restored.
            if (browserSwitchResult != null && browserSwitchResult.requestCode == 13591) {
                // Copied before the flag is cleared at the end of this block, since the callback
                // reads it rather than the field.
                val flowPending = paypalFlowPending
                payPalClient?.onBrowserSwitchResult(browserSwitchResult) { tokenizeResult, error ->
                    if (tokenizeResult != null) {
                        onPaymentMethodNonceCreated(tokenizeResult)
                    } else if (flowPending && error !is UserCanceledException) {
                        showDefaultErrorDialog(getString(R.string.popup_error),
                            getString(R.string.something_went_wrong))
                    } 
                }
                paypalFlowPending = false
            }
        }
        // Runs on every call, so a loading state started by the PayPal click is cleared even when
        // no result arrived.
        emptyStateLayout?.showContent()
    }

    /**
     * Whether the payment method is one of the supported card issuers.
     */
    private fun isPaymentMethodCardType(paymentMethod: String): Boolean =
        with(paymentMethod) {
            // Compares exact lowercase names; showSupportedPayments lowercases each entry before
            // calling this.
            this == "americanexpress" ||
                    this == "cirrusdebit" ||
                    this == "dinersclub" ||
                    this == "discover" ||
                    this == "jcb" ||
                    this == "mastercard" ||
                    this == "solodebit" ||
                    this == "unionpay" ||
                    this == "visa"
        }

    private suspend fun launchPaypalWebview() {
        // The tokenize call runs on the IO dispatcher; only its error callback switches back to
        // Main to touch the UI.
        withContext(Dispatchers.IO) {
            val payPalRequest = PayPalVaultRequest()
            this@AddPaymentMethodsFragment.payPalClient?.tokenizePayPalAccount(
                requireActivity(),
                payPalRequest
            ) { error ->
                if (error != null) {
                    // Only failures are handled here; a successful flow comes back through the
                    // browser switch result in onResume.
                    CoroutineScope(Dispatchers.Main).launch {
                        showDefaultErrorDialog(
                            getString(R.string.popup_error),
                            getString(R.string.something_went_wrong)
                            )
                        emptyStateLayout?.showContent()
                    }
                }
            }
        }
    }

    /**
     * Maps the accepted payments to the entries shown: card issuers become "card", PayPal stays,
     * and commuter benefits is added when allowed. A copy of the set is submitted to the adapter.
     */
    private fun showSupportedPayments(paymentTypes: ArrayList<String>?) {
        paymentTypes?.let {
            // A set collapses several issuers into one "card" entry and keeps first-seen order,
            // e.g. ["Visa", "MasterCard", "PayPal"] gives ["card", "paypal"]; other names are
            // dropped.
            val cardPriorityList = mutableSetOf<String>()
            for (cardType in it) {
                val type = cardType.lowercase(Locale.getDefault())
                if (isPaymentMethodCardType(type)) cardPriorityList.add("card") else if (type == "paypal") cardPriorityList.add(
                    type
                )
            }
            // Commuter benefits is offered because of this flag alone, even when the accepted list
            // does not contain it.
            if (confHelper.isCommuterBenefitsFundsAllowed) cardPriorityList.add(
                "commuterbenefits"
            )
            this@AddPaymentMethodsFragment.addPaymentMethodsAdapter.submitList(cardPriorityList.toMutableList())
            this@AddPaymentMethodsFragment.addPaymentMethodsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Starts adding the chosen payment method: cards and commuter benefits open the add payment
     * card screen, PayPal starts the PayPal flow when online.
     */
    private fun onClick(paymentType: String) {
        // Any other entry name does nothing.
        when (paymentType) {
            "card", "commuterbenefits" -> {
                /**
                 * Here we just update the accepted payment methods to allow commuter benefits
                 */
                val paymentMethodsForIntent = acceptedPaymentMethods?.let { ArrayList(it) }
                if (paymentType == "commuterbenefits") {
                    // Changes a copy of the fragment's list, and that copy is the one put in
                    // the intent below.
                    paymentMethodsForIntent?.let { paymentMethods ->
                        paymentMethods.add("commuterbenefits")
                    }
                }
                /**
                 * At this point, we pass the accepted payment methods to the add payment card screen
                 */
                val cardIntent = Intent(
                    activity,
                    AddPaymentCardActivity::class.java
                ).also { intent ->
                    intent.putStringArrayListExtra("accepted_payments", paymentMethodsForIntent)
                }
                // Passes on this activity's shopping cart flag, false when the extra is absent.
                cardIntent.putExtra(
                    "shopping_cart_intent",
                    activity!!.intent.getBooleanExtra("shopping_cart_intent", false)
                )
                // Request code 102 is what onActivityResult matches to handle this screen's
                // result.
                startActivityForResult(cardIntent, 102)
            }
            "paypal" -> {
                // When offline, a connection error dialog is shown and no PayPal flow starts.
                if (context?.isOnline()!!) {
                    CoroutineScope(Dispatchers.Main).launch {
                        emptyStateLayout?.showLoading(R.drawable.box_material, getString(R.string.loading))
                        launchPaypalWebview()
                        // Set once launchPaypalWebview has returned, so a browser result arriving
                        // later is treated as part of this flow.
                        paypalFlowPending = true
                    }
                } else {
                    context?.connectionErrorDialog()
                }
            }
        }
    }

    /**
     * Sends the payment method nonce received from PayPal to the server.
     */
    private fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce) {
        // The loading state stays until the upload result observer set up in onViewCreated
        // responds.
        emptyStateLayout?.showLoading(R.drawable.ic_payment_card_filled, R.string.payment_adding_payment_method)
        viewModel.sendPayPalNonceToServer(paymentMethodNonce.string)
    }

    /**
     * Handles the result of the add payment card screen: 700 is passed on to the caller,
     * 800 only closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored, and for 102 any result code other than 700 or 800
        // leaves this screen open.
        when (requestCode) {
            102 -> {
                when (resultCode) {
                    700 -> {
                        activity?.setResult(700, Intent())
                        activity?.finish()
                    }
                    800 -> {
                        activity?.finish()
                    }
                }
            }
        }
    }
}
