package co.tallato.shared

import android.app.Activity
import android.content.Intent
import android.net.Uri

import co.tallato.sdk.model.menu.MenuItem

/**
 * Turns a configured menu item into the intent of the screen it opens.
 */
object ActionUtil {

    private const val AUTHENTICATION = "co.tallato.authentication.AuthenticationActivity"

    /** App screens by their menu key. */
    private val SCREENS = mapOf(
        "use_tickets" to "co.tallato.use_tickets.UseTicketsActivity",
        "buy_tickets" to "co.tallato.buy_tickets.BuyTicketsActivity",
        "schedules" to "co.tallato.schedules.SchedulesActivity",
        "settings" to "co.tallato.settings.SettingsActivity",
        "acknowledgments" to "co.tallato.acknowledgements.AcknowledgementsActivity",
        "account_photo" to "co.tallato.userphoto.AccountPhotoActivity",
        "notifications" to "co.tallato.appnotification.NotificationsActivity",
        "payment_methods" to "co.tallato.payment_methods.PaymentMethodsActivity",
        "add_wallet" to "co.tallato.add_wallet.AddWalletActivity",
        "purchase_history" to "co.tallato.purchase_history.OrderHistoryActivity",
        "ticket_storage" to "co.tallato.ticket_storage.TicketStorageActivity",
        "voucher_redeem" to "co.tallato.voucher_redeem.VoucherRedeemActivity",
        "card_history" to "co.tallato.card_history.CardHistoryActivity",
        "manage_cards" to "co.tallato.manage.ManageCardsActivity",
        "fare_capping" to "co.tallato.fare_capping.FareCappingActivity",
        "native_app_support" to "co.tallato.nativeappsupport.NativeAppSupportActivity",
        "security_questions" to "co.tallato.securityquestion.SecurityQuestionActivity",
        "sign_in" to AUTHENTICATION,
        "profile" to AUTHENTICATION,
        "change_password" to AUTHENTICATION,
        "delete_account" to AUTHENTICATION,
        "manage_pin" to AUTHENTICATION
    )

    /** @return the intent of the item's app screen, or null when the app has no such screen */
    @JvmStatic
    fun getIntent(activity: Activity, item: MenuItem): Intent? {
        val screen = item.action?.screen ?: return null
        val className = SCREENS[screen] ?: return null
        val intent = Intent().setClassName(activity, className).putExtra("title", item.title)
        if (className == AUTHENTICATION && screen != "sign_in") {
            intent.putExtra("screen", screen)
        }
        return intent
    }

    /**
     * @param baseUrl the accounts server, against which a relative link is resolved
     * @return the web viewer's intent for the item's page, or null when it has no link
     */
    @JvmStatic
    fun getWebViewIntent(activity: Activity, item: MenuItem, baseUrl: String?, isNativeLogin: Boolean): Intent? {
        val link = item.action?.hyperlink ?: return null
        val url = if (Uri.parse(link).scheme == null && baseUrl != null) Uri.parse(baseUrl).buildUpon().encodedPath(link).toString() else link
        return Intent().setClassName(activity, "co.tallato.webview.WebViewActivity")
            .putExtra("url", url)
            .putExtra("title", item.title)
    }
}
