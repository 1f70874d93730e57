/*
 * Inflates one payment line into itself and appends that payment's spoken text to a builder owned
 * by the caller. With a payment, it shows the formatted card type and amount, plus the last four
 * digits when present. With a null payment, only the voucher-code label can be set. A final INCOMM
 * check runs after both branches and overwrites the card type text with the cash label. Because
 * the builder is shared, the order of appends here decides where this payment's text falls in the
 * row's announcement.
 */
package co.tallato.receipt

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import co.tallato.helpers.ConfHelper
import co.tallato.massdot.R
import co.tallato.sdk.model.common.Payment

import java.util.Locale

class PaymentDetailsItemView(
    context: Context,
    payment: Payment?,
    confHelper: ConfHelper,
    accessibilityAnnouncementBuilder: StringBuilder,
    type: Int,
    paymentType : String?
) :
    LinearLayout(context) {
    init {
        val view = View.inflate(context, R.layout.receipt_card_item, this)
        if (payment != null) {
            // Underscores become spaces and the text is upper-cased, so "gift_card" displays as
            // "GIFT CARD".
            view.findViewById<TextView>(R.id.cardTypeUsed).text = payment.cardType.replace("_", " ").toUpperCase()
            view.findViewById<TextView>(R.id.cardTotal).text =
                confHelper.getConfigurationPurchaseOptionsCurrencySymbol(payment.amount)


            // The amount is announced before the "paid with" or "refunded to" phrase and the card
            // description.
            accessibilityAnnouncementBuilder.append("\n${view.findViewById<TextView>(R.id.cardTotal).text}")

            // A type of 1 is a sale, any other type is a refund
            accessibilityAnnouncementBuilder.append("\n" + (if(type == 1) context.getString(R.string.receipt_paid_with_voonly) else context.getString(R.string.receipt_refunded_to_voonly)) + "\n")

            // The stars and last-four views are made visible only when there are digits to show.
            if (payment.cardLastFour != null && payment.cardLastFour.isNotEmpty()) {
                view.findViewById<TextView>(R.id.stars).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.receiptLastFourOfCard).visibility = View.VISIBLE

                view.findViewById<TextView>(R.id.receiptLastFourOfCard).text = payment.cardLastFour

                accessibilityAnnouncementBuilder.append(view.findViewById<TextView>(R.id.cardTypeUsed).text.toString())
                accessibilityAnnouncementBuilder.append(context.getString(R.string.receipt_ending_with_voonly))
                // The regex matches every character except the last and adds a space after it, so
                // "1234" becomes "1 2 3 4" and each digit is spoken separately.
                accessibilityAnnouncementBuilder.append("\n" + payment.cardLastFour?.replace(".(?!$)".toRegex(), "$0 ") + "\n")
            } else {
                    // For INCOMM payments without last-four digits, the card type is not
                    // announced; the cash label appended below takes its place.
                    if(paymentType != "incomm".toUpperCase(locale = Locale.getDefault())) {
                    accessibilityAnnouncementBuilder.append("\n")
                    accessibilityAnnouncementBuilder.append(view.findViewById<TextView>(R.id.cardTypeUsed).text.toString())
                }
            }
        }
        else{
            // A null payment shows the voucher label only for VOUCHER_CODE; for other types the
            // inflated layout is left as it is, unless the INCOMM check below applies.
            if(paymentType != null && paymentType == "VOUCHER_CODE"){
                val voucherCode = context.getText(R.string.voucher_code_str)
                view.findViewById<TextView>(R.id.cardTypeUsed).text = voucherCode
                accessibilityAnnouncementBuilder.append("\n" + voucherCode + "\n")
            }
        }
        if (paymentType != null) {
            // This runs whether or not a payment was given, so INCOMM rows always show the cash
            // label, even over a card type set above.
            if(paymentType == "incomm".toUpperCase(locale = Locale.getDefault())) {
                val paymentMethodCashStr = context.getString(R.string.receipt_payment_method_cash)
                view.findViewById<TextView>(R.id.cardTypeUsed).text = paymentMethodCashStr
                accessibilityAnnouncementBuilder.append("\n" + paymentMethodCashStr + "\n")
            }
        }

    }
}
