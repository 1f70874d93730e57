/*
 * Orders payment methods for display. Methods flagged as default come first; the rest are ranked
 * by the position the configuration gives their type. Types with no mapping, null entries and
 * Google Pay when it is not ready get 1000. confHelper is injected in init, so compare can be
 * called as soon as construction finishes.
 */
package co.tallato.payment_methods

import co.tallato.CustomerMobileApp
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.payment_methods.AbstractPaymentMethod
import co.tallato.sdk.model.payment_methods.PaymentsOrderName

class PaymentMethodOrderComparator(private val googlePayReady: Boolean) : Comparator<PaymentMethod?> {

    /**
     * Set by the injection in init; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confHelper: ConfHelper

    init {
        CustomerMobileApp.component.inject(this)
    }

    // Payment methods without a configured order (or Google Pay when not ready) sort last.
    private fun getOrderOf(paymentMethod: PaymentMethod?): Int {
        paymentMethod?.let {
            // The runtime class's simple name is looked up in PaymentsClassName; a name that is
            // not an enum constant makes valueOf throw IllegalArgumentException instead of
            // reaching the else branch.
            when (PaymentsClassName.valueOf(it.javaClass.simpleName)) {
                PaymentsClassName.Card -> return confHelper.getOrderOf(PaymentsOrderName.card)
                PaymentsClassName.BraintreePaypalPaymentMethod -> return confHelper.getOrderOf(PaymentsOrderName.paypal)
                PaymentsClassName.GooglePay -> {
                    // When Google Pay is not ready there is no return here, so control falls
                    // through to the 1000 fallback.
                    if (googlePayReady)
                        return confHelper.getOrderOf(PaymentsOrderName.googlepay)
                }
                PaymentsClassName.DotPay -> return confHelper.getOrderOf(PaymentsOrderName.dotpay)
                PaymentsClassName.Ideal -> return confHelper.getOrderOf(PaymentsOrderName.ideal)
                PaymentsClassName.PayNearMe -> return confHelper.getOrderOf(PaymentsOrderName.paynearme)
                PaymentsClassName.Wallet -> return confHelper.getOrderOf(PaymentsOrderName.wallet)
                PaymentsClassName.Incomm -> return confHelper.getOrderOf(PaymentsOrderName.incomm)
                PaymentsClassName.Stripe -> return confHelper.getOrderOf(PaymentsOrderName.stripe)
                else -> {
                }
            }
        }
        // For example, an unmapped type gets 1000 and so sorts after a card whose configured order
        // is 3.
        return 1000
    }

    private fun isDefaultPaymentMethod(paymentMethod: PaymentMethod?): Boolean {
        // A null entry, or one that is not an AbstractPaymentMethod, counts as not default.
        return (paymentMethod as? AbstractPaymentMethod)?.default ?: false
    }

    override fun compare(o1: PaymentMethod?, o2: PaymentMethod?): Int {
        val default1 = isDefaultPaymentMethod(o1)
        val default2 = isDefaultPaymentMethod(o2)
        val o1Order = getOrderOf(o1)
        val o2Order = getOrderOf(o2)
        // If only o1 is default it sorts first. Otherwise, orders 2 and 5 give -1 (o1 first),
        // and equal orders give 0.
        return when {
            // When both are default, or neither is, the configured orders decide; two defaults
            // with orders 3 and 1 give 1, so o2 sorts first.
            default1 && !default2 -> -1
            default2 && !default1 -> 1
            o1Order > o2Order -> 1
            o1Order < o2Order -> -1
            else -> 0
        }

    }
}
