/*
 * Builds a Google Pay payments client for the test environment and asks it whether the device can
 * pay by card. makePaymentClient must run before getGooglePayReadyTask, because the task reads the
 * client it stores.
 */
package co.tallato.shopping_cart

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import javax.inject.Inject

/** Asks Google Pay whether this device can pay with a card network the app accepts. */
class GooglePayUtil @Inject constructor() {

    /**
     * Null until makePaymentClient runs; getGooglePayReadyTask dereferences it with !!, so calling
     * that first throws a NullPointerException.
     */
    private var paymentsClient: PaymentsClient? = null

    fun makePaymentClient(context: Context) {
        paymentsClient = Wallet.getPaymentsClient(
            context,
            Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build()
        )
    }

    fun getGooglePayReadyTask(): Task<Boolean> =
        paymentsClient!!.isReadyToPay(IsReadyToPayRequest.fromJson(IS_READY_TO_PAY_REQUEST))

    private companion object {
        // Request for Google Pay API version 2.0: card payments with either the card number alone
        // or a 3-D Secure cryptogram, on the four listed networks.
        const val IS_READY_TO_PAY_REQUEST = """{"apiVersion":2,"apiVersionMinor":0,"allowedPaymentMethods":[{"type":"CARD","parameters":{"allowedAuthMethods":["PAN_ONLY","CRYPTOGRAM_3DS"],"allowedCardNetworks":["AMEX","DISCOVER","MASTERCARD","VISA"]}}]}"""
    }
}
