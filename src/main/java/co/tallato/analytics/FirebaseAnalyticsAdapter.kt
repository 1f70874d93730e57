/*
 * Maps the app's analytics hooks from AbstractAnalyticsPlatform onto Firebase Analytics events.
 * Each override builds a Bundle of parameters under fixed snake_case keys and passes it, with a
 * fixed event name, to logEvent. The only shared state is the nullable Firebase handle, which only
 * initializeAnalyticsPlatform sets, so that method must run before anything is recorded. Outcome
 * events carry a caller-supplied status and, when the error text is non-empty, an error_message
 * cut to 100 characters by trimToLimit. Only the sign-in, sign-up and sign-out hooks also refresh
 * the login_status user property, and they do it before logging their event.
 */
package co.tallato.analytics

import android.app.Application
import android.os.Bundle
import co.tallato.sdk.TallatoSDK
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The class keeps no per-event state. Each override builds a fresh Bundle, so calls do not affect
 * one another; they share only the Firebase handle below.
 */
class FirebaseAnalyticsAdapter : AbstractAnalyticsPlatform() {

    /**
     * Stays null until initializeAnalyticsPlatform runs. Every method reaches Firebase through a
     * safe call on this field, so events sent before initialization are dropped, not queued. Their
     * Bundle arguments are never even built, because Kotlin skips argument evaluation when the
     * receiver of ?. is null.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun initializeAnalyticsPlatform(application: Application) {
        // The null check makes repeated initialization harmless: a second call keeps the first
        // handle and does not touch the collection setting again.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(application.applicationContext)
            // Collection is switched on explicitly when the handle is first set. getInstance hands
            // back the same process-wide instance for the context, so this setting applies to the
            // stored handle.
            FirebaseAnalytics.getInstance(application.applicationContext)
                .setAnalyticsCollectionEnabled(true)
        }
    }

    /**
     * Publishes the current login state as the string "true" or "false", not a boolean, because
     * user properties are strings. It is read from TallatoSDK.isLoggedIn() at the moment of the
     * call. Only signIn, signUp and signOut refresh it, and each does so before logging its event,
     * so that event is attributed with the state current at that point.
     */
    private fun updateUserProperty() {
        // With a null handle the safe call short-circuits, so TallatoSDK.isLoggedIn() is not
        // consulted at all before initialization.
        firebaseAnalytics?.setUserProperty(
            "login_status",
            if (TallatoSDK.isLoggedIn()) "true" else "false"
        )
    }

    /**
     * Keeps at most the first 100 characters. A 150-character message becomes characters 0 to 99,
     * and a message of 100 characters or fewer passes through unchanged. Only error_message values
     * go through this; other free-text parameters are sent at full length.
     */
    private fun trimToLimit(msg: String): String =
        (if (msg.length > 100) msg.substring(0, 100) else msg)

    override fun signIn(origin: String?, signInType: String, status: String, errorMessage: String?) {
        // The property is refreshed first so the sign_in event below is attributed with the login
        // state the SDK reports at this moment.
        updateUserProperty()
        firebaseAnalytics?.logEvent(
            "sign_in",
            Bundle().apply {
                // origin is nullable and is still put under "from"; a null value is stored as a
                // null entry rather than the key being left out.
                putString("from", origin)
                putString("type", signInType)
                putString("status", status)
                // Null and empty messages are both skipped, so the event then has no error_message
                // key at all. For example, "" omits the key, while a 250-character message is sent
                // as its first 100 characters. Every outcome event below repeats this exact
                // pattern.
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    /**
     * The two durations are passed through unchanged as Longs. The adapter applies no unit
     * conversion, so their unit is whatever the caller measured in.
     */
    override fun signUp(
        accountSignUpDuration: Long,
        formFillDuration: Long,
        status: String,
        errorMessage: String?
    ) {
        // If the SDK already reports a logged-in user when this runs, sign_up is attributed with
        // login_status "true"; otherwise it is attributed with "false".
        updateUserProperty()

        firebaseAnalytics?.logEvent(
            "sign_up",
            Bundle().apply {
                putLong("account_sign_up_duration", accountSignUpDuration)
                putLong("form_fill_duration", formFillDuration)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    /**
     * Unlike signIn and signUp, this does not refresh login_status, so the property keeps whatever
     * the last auth event set.
     */
    override fun forgotPassword(status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "forgot_password",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }

            }
        )
    }

    /**
     * The event carries only the outcome; nothing identifying the account is added.
     */
    override fun passwordChanged(status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "password_changed",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }

            }
        )
    }

    override fun signOut(type: Int) {
        // login_status is taken from TallatoSDK.isLoggedIn() now. If the SDK has already cleared
        // the session when this runs, the property becomes "false" before sign_out is logged.
        updateUserProperty()

        firebaseAnalytics?.logEvent(
            "sign_out",
            Bundle().apply {
                // type is an opaque Int code stored with putInt. The adapter does not interpret
                // it.
                putInt("type", type)
            }
        )
    }

    override fun paymentMethodChanged(origin: String?, paymentType: String?) {
        firebaseAnalytics?.logEvent(
            "payment_method_changed",
            Bundle().apply {
                // Here the origin goes under "source", whereas sign_in and the captcha events put
                // their origin under "from".
                putString("source", origin)
                putString("type", paymentType)
            }
        )
    }

    override fun tutorialButtonPressed(button: String) {
        firebaseAnalytics?.logEvent(
            "tutorial_button_pressed",
            Bundle().apply {
                // This uses Firebase's predefined ITEM_NAME parameter constant instead of a custom
                // key. moreInfoOptionSelected does the same for menu options.
                putString(FirebaseAnalytics.Param.ITEM_NAME, button)
            }
        )
    }

    override fun signInScreenDisplayed() {
        // Events without details still pass an empty Bundle rather than null.
        firebaseAnalytics?.logEvent("sign_in_screen_displayed", Bundle())
    }

    override fun signUpScreenDisplayed() {
        firebaseAnalytics?.logEvent("sign_up_screen_displayed", Bundle())
    }

    override fun storeScreenDisplayed(source: String?) {
        firebaseAnalytics?.logEvent(
            "store_screen_displayed",
            Bundle().apply {
                // source is nullable and is put as-is, like the other source parameters in this
                // class.
                putString("source", source)
            }
        )
    }

    override fun webViewPageDisplayed(title: String) {
        firebaseAnalytics?.logEvent(
            "web_view_page_displayed",
            Bundle().apply {
                // The page title is stored under "notification_title", the same key the
                // notification detail events use.
                putString("notification_title", title)
            }
        )
    }

    override fun voucherCodeScreenDisplayed() {
        // The Firebase event name is voucher_entry_screen_displayed, not a name derived from the
        // method, and reports must query that name.
        firebaseAnalytics?.logEvent("voucher_entry_screen_displayed", Bundle())
    }

    override fun voucherCodeApplied(status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "voucher_code_applied",
            Bundle().apply {
                // Only the outcome is sent; the voucher code itself is not included.
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun receiptScreenDisplayed() {
        firebaseAnalytics?.logEvent(
            "receipt_screen_displayed",
            Bundle()
        )
    }

    /**
     * Unlike most source parameters here, this one is non-null, so the "source" key always holds a
     * string.
     */
    override fun addPaymentSelected(source: String) {
        firebaseAnalytics?.logEvent(
            "add_payment_selected",
            Bundle().apply {
                putString("source", source)
            }
        )
    }

    override fun paymentMethodAdded(
        type: String?,
        cardType: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "new_payment_method_added",
            Bundle().apply {
                // The payment type is nullable and is put unchanged; there is no card_type key in
                // this event.
                putString("type", type)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    /**
     * The event is named remove_payment_method, so the name used in reports differs in form from
     * the method name.
     */
    override fun paymentMethodRemoved(type: String?, status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "remove_payment_method",
            Bundle().apply {
                putString("type", type)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun linkCardScreenDisplayed() {
        firebaseAnalytics?.logEvent(
            "link_physical_card_screen_displayed",
            Bundle()
        )
    }

    override fun createVirtualCardScreenDisplayed() {
        firebaseAnalytics?.logEvent(
            "create_virtual_card_screen_displayed",
            Bundle()
        )
    }

    override fun promoCodeApplied(
        screen: String?,
        promoCode: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "promo_code_applied",
            Bundle().apply {
                // The screen parameter is stored under the shared "source" key, not a "screen"
                // key.
                putString("source", screen)
                // The promo code is sent in full; only error_message goes through trimToLimit.
                putString("promo_code", promoCode)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun existingCardLinked(status: String, errorMessage: String?) {
        // The event name carries a "feature_" prefix that the method name lacks; reports must use
        // the prefixed name.
        firebaseAnalytics?.logEvent(
            "feature_link_existing_card",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun createVirtualCard(
        cardType: String?,
        nickname: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "create_virtual_card",
            Bundle().apply {
                // cardType and nickname may be null and are put unchanged. The nickname is user
                // text and is not length-capped.
                putString("card_type", cardType)
                putString("nickname", nickname)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun transferVirtualCard(status: String, errorMessage: String?) {
        // The event records the outcome of a transfer only, with no details about the card
        // involved.
        firebaseAnalytics?.logEvent(
            "feature_transfer_virtual_card",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun useTicketsScreenDisplayed() {
        // Two separate events are logged for the two use screens; they are not merged into one
        // event with a parameter.
        firebaseAnalytics?.logEvent("use_tickets_screen_displayed", Bundle())
    }

    override fun useScreenDisplayed() {
        firebaseAnalytics?.logEvent("use_screen_displayed", Bundle())
    }

    override fun viewStoreSelected() {
        firebaseAnalytics?.logEvent("view_store_selected", Bundle())
    }

    override fun availablePassesLoaded(status: String, errorMessage: String?) {
        // This carries the same status/error layout as the other loading-completed events, so
        // their failure rates can be compared.
        firebaseAnalytics?.logEvent(
            "available_passes_loaded",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun filterApplied(groupName: String?, groupUuid: String?, valueName: String?) {
        // The event name is filters_selected, and each call logs one group/value pair. Applying
        // several values means several events.
        firebaseAnalytics?.logEvent(
            "filters_selected",
            Bundle().apply {
                putString("group_name", groupName)
                putString("group_uuid", groupUuid)
                putString("value_name", valueName)
            }
        )
    }

    override fun changeFilter() {
        // changeFilter and clearFilter carry no parameters, so they only count occurrences.
        firebaseAnalytics?.logEvent("change_filter", Bundle())
    }

    override fun clearFilter() {
        firebaseAnalytics?.logEvent("clear_filter", Bundle())
    }

    override fun filterLoadingCompleted(status: String, errorMessage: String?) {
        // Reports the outcome of loading the filter definitions, separately from the
        // filters_selected events that record user choices.
        firebaseAnalytics?.logEvent(
            "filters_loading_completed",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun productsLoadingCompleted(forceReload: Int, status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "products_loading_completed",
            Bundle().apply {
                // forceReload is stored as an Int under "force_reloaded", not as a boolean.
                // Whatever value the caller passes, for example 0 or 1, is sent unchanged.
                putInt("force_reloaded", forceReload)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun profileUpdated(status: String, errorMessage: String?) {
        // Update and load outcomes for the profile are logged as two distinct events with the same
        // parameter layout.
        firebaseAnalytics?.logEvent(
            "profile_updated",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun profileLoadingCompleted(status: String, errorMessage: String?) {
        // Apart from the event name, this builds the same Bundle as profileUpdated.
        firebaseAnalytics?.logEvent(
            "profile_loading_completed",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun settingsScreenDisplayed() {
        // settings_screen_displayed carries no parameters.
        firebaseAnalytics?.logEvent("settings_screen_displayed", Bundle())
    }

    override fun notificationScreenDisplayed() {
        // This logs notification_list_screen_displayed, which differs from the method name.
        firebaseAnalytics?.logEvent("notification_list_screen_displayed", Bundle())
    }

    override fun notificationDetailsScreenDisplayed(title: String?, uuid: String?) {
        firebaseAnalytics?.logEvent(
            "notification_detail_screen_displayed",
            Bundle().apply {
                // The title and uuid keys match those in notification_detail_more_info_selected,
                // so the two events can be joined on notification_uuid.
                putString("notification_title", title)
                putString("notification_uuid", uuid)
            }
        )
    }

    override fun notificationMoreInfoSelected(title: String?, uuid: String?) {
        firebaseAnalytics?.logEvent(
            "notification_detail_more_info_selected",
            Bundle().apply {
                putString("notification_title", title)
                putString("notification_uuid", uuid)
            }
        )
    }

    override fun notificationSettingsLoaded(status: String, errorMessage: String?) {
        // Records the outcome of loading the notification settings.
        firebaseAnalytics?.logEvent(
            "notification_settings_loaded",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun moreInfoScreenDisplayed() {
        // This is a plain screen-view count with no context attached.
        firebaseAnalytics?.logEvent("more_info_screen_displayed", Bundle())
    }

    override fun moreInfoOptionSelected(optionName: String?) {
        firebaseAnalytics?.logEvent(
            "menu_item_selected",
            Bundle().apply {
                // The nullable option name goes under Firebase's ITEM_NAME parameter, like the
                // tutorial button name.
                putString(FirebaseAnalytics.Param.ITEM_NAME, optionName)
            }
        )
    }

    override fun defaultPaymentLoading(
        paymentType: String?,
        cardType: String?,
        status: String,
        errorMessage: String?
    ) {
        // The event name adds "_completed", and paymentType is stored under the generic "type" key
        // alongside "card_type".
        firebaseAnalytics?.logEvent(
            "default_payment_loading_completed",
            Bundle().apply {
                putString("type", paymentType)
                putString("card_type", cardType)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun paymentMethodsLoaded(
        count: Int,
        forceReload: Int,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "payment_methods_loaded",
            Bundle().apply {
                // count and force_reloaded are both Ints that the caller supplies; nothing is
                // counted or derived here.
                putInt("count", count)
                putInt("force_reloaded", forceReload)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun devicePassesLoaded(
        type: String?,
        noOfPasses: Int,
        forceReload: Int,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "device_passes_loaded",
            Bundle().apply {
                // The nullable type argument is stored under "source", and noOfPasses goes under
                // "count". cloudPassesLoaded uses the identical key layout, so device and cloud
                // loads compare directly.
                putString("source", type)
                putInt("count", noOfPasses)
                putInt("force_reloaded", forceReload)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun cloudPassesLoaded(
        type: String?,
        noOfPasses: Int,
        forceReload: Int, status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "cloud_passes_loaded",
            Bundle().apply {
                // Apart from the event name, this builds the same Bundle as devicePassesLoaded.
                putString("source", type)
                putInt("count", noOfPasses)
                putInt("force_reloaded", forceReload)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun purchaseHistoryScreenDisplayed(pageNumber: Int, status: String, errorMessage: String?) {
        // Despite the method name, the event is purchase_history_loaded, and it tags each page
        // load with its page_number.
        firebaseAnalytics?.logEvent(
            "purchase_history_loaded",
            Bundle().apply {
                putInt("page_number", pageNumber)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun cardHistoryScreenLoaded(status: String, errorMessage: String?) {
        // cardHistoryScreenLoaded logs card_history_screen_displayed, which is the reverse of the
        // naming in purchaseHistoryScreenDisplayed.
        firebaseAnalytics?.logEvent(
            "card_history_screen_displayed",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun fareMediumsLoaded(status: String, errorMessage: String?) {
        // Records the outcome of loading fare mediums.
        firebaseAnalytics?.logEvent(
            "fare_mediums_loaded",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun orderPlaced(
        orderQuantity: Int,
        orderTotal: Double,
        orderId: String?,
        orderType: String,
        productUuidList: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "place_order",
            Bundle().apply {
                putInt("quantity", orderQuantity)
                // The order total comes from the caller as a Double and is not derived from
                // quantity. This differs from add_to_cart, which computes its own sum.
                putDouble("total", orderTotal)
                putString("order_id", orderId)
                putString("order_type", orderType)
                // The product UUID list arrives as one pre-joined string and is sent unsplit under
                // product_uuid_list_str.
                putString("product_uuid_list_str", productUuidList)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun fareMediumsToAttachPassesDisplayed() {
        // fare_mediums_to_attach_pass_displayed carries no parameters.
        firebaseAnalytics?.logEvent(
            "fare_mediums_to_attach_pass_displayed",
            Bundle()
        )
    }

    override fun captchaDisplayed(
        origin: String?,
        signInType: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "captcha_displayed",
            Bundle().apply {
                // The from/type/status keys mirror sign_in so captcha steps can be matched to
                // sign-in attempts. Here signInType is nullable, unlike in signIn.
                putString("from", origin)
                putString("type", signInType)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun captchaVerification(
        origin: String?,
        signInType: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "captcha_verification",
            Bundle().apply {
                // The keys match captcha_displayed, and only the event name separates display from
                // verification.
                putString("from", origin)
                putString("type", signInType)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun defaultTicketStorageChanged(to: String?) {
        firebaseAnalytics?.logEvent(
            "default_ticket_storage_changed",
            Bundle().apply {
                // The new storage value goes under "storage"; the previous value is not recorded.
                putString("storage", to)
            }
        )
    }

    override fun addPassesToFareMediumSelected() {
        // add_passes_to_faremedium_selected carries no parameters.
        firebaseAnalytics?.logEvent(
            "add_passes_to_faremedium_selected",
            Bundle()
        )
    }

    override fun fareCappingLoaded(status: String, errorMessage: String?) {
        // fareCappingLoaded logs fare_capping_screen_displayed with a load outcome.
        firebaseAnalytics?.logEvent(
            "fare_capping_screen_displayed",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun addToCart(
        productName: String?,
        productUuid: String?,
        quantity: Int,
        price: Double
    ) {
        firebaseAnalytics?.logEvent(
            "add_to_cart",
            Bundle().apply {
                putString("product_name", productName)
                putString("product_uuid", productUuid)
                putInt("quantity", quantity)
                putDouble("price", price)
                // The sum is derived here as price times quantity, with the Int widened to Double.
                // For example, price 2.5 and quantity 3 give 7.5. Because the arithmetic is in
                // binary floating point, 0.1 times 3 gives 0.30000000000000004.
                putDouble("sum", price * quantity)
            }
        )
    }

    override fun cartScreenDisplayed(source: String?) {
        firebaseAnalytics?.logEvent(
            "shopping_cart_screen_displayed",
            Bundle().apply {
                // The cart screen's entry point goes under "source".
                putString("source", source)
            }
        )
    }

    override fun itemRemoved(productName: String?, productUuid: String?, quantity: Int, price: Double) {
        firebaseAnalytics?.logEvent(
            "cart_item_removed",
            Bundle().apply {
                putString("product_name", productName)
                putString("product_uuid", productUuid)
                putInt("quantity", quantity)
                putDouble("price", price)
                // The sum is derived the same way as in add_to_cart, from the price and quantity
                // passed for the removal.
                putDouble("sum", price * quantity)
            }
        )
    }

    override fun checkoutScreenDisplayed(source: String?) {
        firebaseAnalytics?.logEvent(
            "checkout_screen_displayed",
            Bundle().apply {
                // The checkout screen's entry point goes under "source".
                putString("source", source)
            }
        )
    }

    override fun activateTicket(
        noOfTickets: Int,
        hasEnablers: Int,
        hasCloudPass: Int,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "activate_pass",
            Bundle().apply {
                // hasEnablers and hasCloudPass are Int flags sent as given; their values are not
                // checked here.
                putInt("count", noOfTickets)
                putInt("has_enablers", hasEnablers)
                putInt("has_cloud_pass", hasCloudPass)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun displayTicket(noOfTickets: Int, status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "display_pass",
            Bundle().apply {
                // The ticket count goes under "count", the same key that activate_pass uses.
                putInt("count", noOfTickets)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }

            }
        )
    }

    override fun productPurchased(
        uuid: String?,
        name: String?,
        price: Double,
        sum: Double,
        quantity: Int
    ) {
        firebaseAnalytics?.logEvent(
            "product_purchased",
            Bundle().apply {
                putString("product_uuid", uuid)
                putString("product_name", name)
                putDouble("price", price)
                // The sum is taken from the caller instead of being computed, so it need not equal
                // price times quantity.
                putDouble("sum", sum)
                putInt("quantity", quantity)
            }
        )
    }

    override fun unAttachedPassScreenDisplayed() {
        firebaseAnalytics?.logEvent("unattached_passes_screen_displayed", Bundle())
    }

    override fun blockUnblockCardScreenDisplayed() {
        // block_unblock_card_screen_displayed carries no parameters.
        firebaseAnalytics?.logEvent("block_unblock_card_screen_displayed", Bundle())
    }

    override fun manageCardsScreenOpened(status: String, errorMessage: String?) {
        // manageCardsScreenOpened logs manage_screen_displayed with a load outcome.
        firebaseAnalytics?.logEvent(
            "manage_screen_displayed",
            Bundle().apply {
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun featureSendTicket(
        productUuid: String?,
        productName: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "feature_send_ticket",
            Bundle().apply {
                // The product UUID and name are nullable and are put unchanged.
                putString("product_uuid", productUuid)
                putString("product_name", productName)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun featureTransferPass(
        source: String,
        storage: String?,
        productName: String?,
        productUuid: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "feature_transfer_pass",
            Bundle().apply {
                // source is non-null here, while storage and the product fields may be null.
                putString("source", source)
                putString("storage", storage)
                putString("product_name", productName)
                putString("product_uuid", productUuid)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun featureViewTicketDetails(source: String, productUuid: String?) {
        firebaseAnalytics?.logEvent(
            "feature_view_ticket_details",
            Bundle().apply {
                // No status is sent here; the event only records that the details were viewed.
                putString("source", source)
                putString("product_uuid", productUuid)
            }
        )
    }

    override fun featureResendReceipt(
        source: String,
        productUuid: String?,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "feature_resend_receipt",
            Bundle().apply {
                // The product UUID identifies which purchase's receipt was resent.
                putString("source", source)
                putString("product_uuid", productUuid)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun featureRepurchase(source: String, productUuid: String?, productName: String?) {
        firebaseAnalytics?.logEvent(
            "feature_repurchase",
            Bundle().apply {
                // Like ticket details, this has no status, only context.
                putString("source", source)
                putString("product_uuid", productUuid)
                putString("product_name", productName)
            }
        )
    }

    override fun haconTripPlannerMenuSelected() {
        // The three menu events that follow carry empty Bundles and differ only in event name.
        firebaseAnalytics?.logEvent("hacon_trip_planner_menu_selected", Bundle())
    }

    override fun haconDepartureMenuSelected() {
        firebaseAnalytics?.logEvent("hacon_departure_menu_selected", Bundle())
    }

    override fun haconAlarmsMenuSelected() {
        firebaseAnalytics?.logEvent("hacon_alarms_menu_selected", Bundle())
    }

    override fun accessibilityState(voiceOverEnabled: Int, fontScale: Double, language: String?) {
        firebaseAnalytics?.logEvent(
            "accessibility_state",
            Bundle().apply {
                // The screen-reader state is an Int flag and the font scale a Double, both sent as
                // given.
                putInt("voice_over_enabled", voiceOverEnabled)
                putDouble("font_scale", fontScale)
                putString("language", language)
            }
        )
    }

    override fun updateOptionSelected() {
        // update_option_selected carries no parameters.
        firebaseAnalytics?.logEvent("update_option_selected", Bundle())
    }

    override fun expressCheckout(
        productName: String?,
        productUuid: String?,
        quantity: Int,
        price: Double,
        type: String?
    ) {
        firebaseAnalytics?.logEvent(
            "feature_express_checkout",
            Bundle().apply {
                putString("product_name", productName)
                putString("product_uuid", productUuid)
                putInt("quantity", quantity)
                putDouble("price", price)
                // The sum is derived as in add_to_cart; for example, price 4.0 and quantity 2 give
                // 8.0, sent with the checkout type.
                putDouble("sum", price * quantity)
                putString("type", type)
            }
        )
    }

    override fun saveAutoLoad(
        source: String?,
        amount: Double,
        thresholdBalance: Double,
        status: String,
        errorMessage: String?
    ) {
        firebaseAnalytics?.logEvent(
            "save_auto_load",
            Bundle().apply {
                putString("source", source)
                // The amount and threshold balance are sent as Doubles, without rounding.
                putDouble("amount", amount)
                putDouble("threshold_balance", thresholdBalance)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }

    override fun removeAutoLoad(source: String?, status: String, errorMessage: String?) {
        firebaseAnalytics?.logEvent(
            "remove_auto_load",
            Bundle().apply {
                // The removal event carries only its source and outcome; it has no amount or
                // threshold keys.
                putString("source", source)
                putString("status", status)
                errorMessage?.let {
                    if (it.isNotEmpty()) {
                        putString("error_message", trimToLimit(it))
                    }
                }
            }
        )
    }
}
