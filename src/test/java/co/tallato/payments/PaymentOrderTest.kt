/*
 * Sorts one instance of each payment method kind with PaymentMethodOrderComparator. It checks that
 * the default wallet comes first and the rest follow the configured ranks. The constructor flag
 * changes where Google Pay lands.
 */
package co.tallato.payments

import co.tallato.payment_methods.PaymentMethodOrderComparator
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.GooglePay
import co.tallato.sdk.model.payment_methods.Incomm
import co.tallato.sdk.model.payment_methods.Wallet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Saved payment methods: the default first, then the organisation's order; Google Pay only when ready. */
@RunWith(RobolectricTestRunner::class)
class PaymentOrderTest {

    @Test
    fun defaultFirstThenConfiguredOrder() {
        val card = Card()
        val defaultWallet = Wallet().apply { setDefault(true) }
        val paypal = BraintreePaypalPaymentMethod("nonce")
        val incomm = Incomm()
        val googlePay = GooglePay()
        // The input is the exact reverse of the order expected with false, so sorting must move
        // every element.
        val methods = listOf<PaymentMethod>(googlePay, incomm, paypal, card, defaultWallet)

        // Configured: card 1, wallet 2, paypal 3, googlepay 4, incomm 5.
        assertEquals(listOf(defaultWallet, card, paypal, incomm, googlePay),
            methods.sortedWith(PaymentMethodOrderComparator(false)))
        // With true, Google Pay takes its configured rank 4, ahead of Incomm at 5. With false it
        // goes last, after Incomm.
        assertEquals(listOf(defaultWallet, card, paypal, googlePay, incomm),
            methods.sortedWith(PaymentMethodOrderComparator(true)))
    }
}
