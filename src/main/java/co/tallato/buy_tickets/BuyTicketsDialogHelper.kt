/*
 * Builds the confirmation dialogs of the ticket-purchase flow and routes each choice back into the
 * fragment's cart and payment methods. A product alert's Continue button either hands the product
 * straight to addToCartOrGoToPayment or, when its subscription is explicitly allowed, opens the
 * subscription choice. That choice sets createSubscription on the same EntityResult before handing
 * it on, so the fragment reads the user's answer from that object. The different-organisation
 * dialog replaces the stored products with the new one and then animates and announces the add.
 */
package co.tallato.buy_tickets

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import co.tallato.base.BaseMvvmFragment
import co.tallato.massdot.R
import co.tallato.sdk.Helpers.PaymentMethod
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.use_tickets.UseTicketsAccessibility

import com.afollestad.materialdialogs.MaterialDialog

import java.util.Locale

/**
 * Builds the purchase-flow dialogs for BuyTicketsActivityFragment, taking strings, theme colours and
 * configuration from that fragment.
 */
class BuyTicketsDialogHelper(private val buyTicketFragment: BuyTicketsActivityFragment) {

    /**
     * Puts together the message from the fare or non-fare first sentence, then either the quoted
     * child organisation name or generic different-organisation wording, then the closing
     * sentence.
     */
    fun showAddToCartForDiffOrgErrorDialog(legacyUuid: String, entityResult: EntityResult, cardViewProductCard: CardView?) {
        val message = StringBuilder()
        if (buyTicketFragment.confHelper.useWordingFare)
            message.append(buyTicketFragment.getString(R.string.buy_tickets_start_new_order_message_1_fare))
        else
            message.append(buyTicketFragment.getString(R.string.buy_tickets_start_new_order_message_1))
        // A null name selects the generic wording; a non-null name is quoted in its place.
        val childOrg = buyTicketFragment.confHelper.getChildOrganizationName(legacyUuid)
        if (childOrg == null) {
            message.append(" ")
            message.append(buyTicketFragment.context?.getString(R.string.buy_tickets_start_new_order_different_org))
        } else {
            // For a child organisation named X this appends "X" in quotes with no leading space,
            // while the generic branch adds one space itself.
            message.append("\"").append(childOrg).append("\"")
        }
        message.append(buyTicketFragment.getString(R.string.buy_tickets_start_new_order_message_2))
        // Nothing changes on Cancel; OK first clears the stored products, adding entityResult in
        // their place, and then starts the cart animation.
        buyTicketFragment.showDialog(title = buyTicketFragment.getString(R.string.buy_tickets_popup_start_new_order_title),
            message = message.toString(), positiveText = buyTicketFragment.getString(
                R.string.ok), negativeText = buyTicketFragment.getString(R.string.popup_cancel), onPositiveClicked = {
                buyTicketFragment.emptyProductSharedPrefsAndAddNewProducts(entityResult)
                buyTicketFragment.startAddToCartAnimation(cardViewProductCard)
                if (cardViewProductCard != null) {
                    // Fills the spoken template in order with quantity and then name, so 2 and
                    // "Day Pass" read as that template with 2 and Day Pass. It is announced only
                    // when a card view was passed.
                    val message = String.format(
                        buyTicketFragment.requireContext().getString(R.string.buy_tickets_add_to_cart_button_tap_vo),
                        entityResult.quantity, entityResult.name)
                    cardViewProductCard.announceForAccessibility(message)
                }
            } )
    }

    fun showAlerts(view: View, entityResult: EntityResult, cardViewProductCard: CardView?,
                   paymentMethods: PaymentMethod?) {
        // Shows entityResult.alertMessage; only Continue proceeds.
        buyTicketFragment.showDialog(title = buyTicketFragment.getString(R.string.buy_tickets_popup_product_alert_title),
            message = entityResult.alertMessage, positiveText = buyTicketFragment.getString(
                R.string.continuee), negativeText = buyTicketFragment.getString(R.string.receipt_popup_cancel), onPositiveClicked = {
                if (entityResult.subscription == null || entityResult.subscription?.subscription_allowed != true)
                    buyTicketFragment.addToCartOrGoToPayment(entityResult, view, cardViewProductCard, paymentMethods)
                else {
                    // Reached only when subscription_allowed is exactly true; a null subscription,
                    // or a flag that is null or false, takes the direct path above.
                    showSubscriptions(view, entityResult, cardViewProductCard, paymentMethods)
                }
            } )
    }

    fun showSubscriptions(view: View, entityResult: EntityResult, cardViewProductCard: CardView?,
                          paymentMethods: PaymentMethod?) {
        // The three buttons share the theme accent colour; the title, content and labels are set
        // below depending on fare media.
        val materialDialog = MaterialDialog.Builder(buyTicketFragment.requireContext())
            .positiveColor(buyTicketFragment.confHelper.dataThemeAccentColor)
            .negativeColor(buyTicketFragment.confHelper.dataThemeAccentColor)
            .neutralColor(buyTicketFragment.confHelper.dataThemeAccentColor)
            .onPositive { materialDialog, dialogAction ->
                entityResult.createSubscription = true
                // Positive and negative both continue the purchase and differ only in the
                // createSubscription flag they set first.
                buyTicketFragment.addToCartOrGoToPayment(entityResult, view, cardViewProductCard, paymentMethods)
            }
            .onNegative { materialDialog, dialogAction ->
                entityResult.createSubscription = false
                buyTicketFragment.addToCartOrGoToPayment(entityResult, view, cardViewProductCard, paymentMethods)
                materialDialog.dismiss()
            }
            .onNeutral { materialDialog, dialogAction ->
                materialDialog.dismiss()
            }
        // TextUtils.isEmpty treats both null and empty as no fare media, which selects the plain
        // subscribe wording below.
        if (!TextUtils.isEmpty(buyTicketFragment.fareMediaId))
            // With fare media, the auto-renewal texts are used and button labels are upper-cased
            // in the default locale; the other branch passes resource ids directly.
            materialDialog.title(R.string.pass_auto_renewals_buy_tickets_popup_title)
                .content(if (buyTicketFragment.confHelper.useWordingFare) R.string.pass_auto_renewals_buy_tickets_popup_content_fare else R.string.pass_auto_renewals_buy_tickets_popup_content)
                .positiveText(buyTicketFragment.getString(R.string.pass_auto_renewals_buy_tickets_popup_button).toUpperCase(Locale.getDefault()))
                .negativeText(buyTicketFragment.getString(R.string.buy_tickets_popup_subscribe_onetime_button).toUpperCase(Locale.getDefault()))
                .neutralText(buyTicketFragment.getString(R.string.popup_cancel).toUpperCase(Locale.getDefault()))
        else
            materialDialog.title(R.string.buy_tickets_popup_subscribe_title)
                .content(if (buyTicketFragment.confHelper.useWordingFare) R.string.buy_tickets_popup_subscribe_content_fare else R.string.buy_tickets_popup_subscribe_content)
                .positiveText(R.string.buy_tickets_popup_subscribe_button)
                .negativeText(R.string.buy_tickets_popup_subscribe_onetime_button)
                .neutralText(R.string.popup_cancel)
        // show() returns the displayed dialog, whose content view is null-checked before being
        // announced for accessibility.
        val alertDialog = materialDialog.show()
        // For a11y, accessibility announcement should be made when a dialog appears
        alertDialog.contentView?.run{ UseTicketsAccessibility.announceAccessibilityWithoutDoubleTapHint(this) }
    }
}
