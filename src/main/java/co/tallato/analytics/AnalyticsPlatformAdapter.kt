/*
 * Fans out each analytics event to a fixed list of AnalyticsPlatform instances, so callers hold
 * one AbstractAnalyticsPlatform and every registered platform receives the same call. Construction
 * immediately runs initializeAnalyticsPlatform on each platform, which requires the list to be set
 * before the init block runs. Every other method forwards its arguments unchanged, in list order,
 * to the method of the same name on each platform, with no filtering, validation or conversion.
 * The adapter keeps no state of its own beyond the list, so the platforms decide which call orders
 * they accept. An empty list turns every call into a no-op.
 */
package co.tallato.analytics

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * AnalyticsPlatformAdapter adapts a collection of AnalyticsPlatforms into a single AbstractAnalyticsPlatform.
 * You can think of this class as an AnalyticsPlatform which in turn gives events to
 * all the analytics platforms collected.
 * Pass the list of platforms to the AnalyticsPlatformAdapter constructor.
 */
class AnalyticsPlatformAdapter(application: Application, analyticsPlatformPlatforms: List<AnalyticsPlatform>) : AbstractAnalyticsPlatform() {

    /**
     * Holds the exact list passed in, without copying it, so iteration order here is the order in
     * which platforms receive each event. A platform that appears twice gets every event, and its
     * initialization, twice. If the caller keeps a mutable reference to this list, later additions
     * or removals change who receives later events.
     */
    private val analyticsPlatforms: List<AnalyticsPlatform> = analyticsPlatformPlatforms

    /**
     * This block must stay below the analyticsPlatforms declaration. Kotlin runs property
     * initializers and init blocks in source order, so moving it above would call forEach on a
     * field that is still null and throw during construction. Because it runs inside the
     * constructor, every platform is initialized before the adapter is handed back to the caller.
     */
    init {
        initializeAnalyticsPlatform(application)
    }

    /**
     * Initializes platforms one at a time in list order. If one throws, the exception leaves the
     * constructor and later platforms are never initialized. Nothing records that this already
     * ran, so an extra call from outside re-initializes every platform.
     */
    override fun initializeAnalyticsPlatform(application: Application) {
        analyticsPlatforms.forEach { it.initializeAnalyticsPlatform(application) }
    }

    /**
     * Forwards the same Activity to each platform. The adapter keeps no started or stopped flag,
     * so pairing start and stop calls is left to the caller and to each platform.
     */
    override fun startAnalyticsPlatforms(activity: Activity) {
        analyticsPlatforms.forEach { it.startAnalyticsPlatforms(activity) }
    }

    /**
     * Takes a Context rather than an Activity, so it can be called wherever only a Context is at
     * hand. Each platform gets the same object, in list order.
     */
    override fun stopAnalyticsPlatforms(context: Context) {
        analyticsPlatforms.forEach { it.stopAnalyticsPlatforms(context) }
    }

    override fun signInScreenDisplayed() {
        analyticsPlatforms.forEach { it.signInScreenDisplayed() }
    }

    /**
     * status is non-null while origin and errorMessage may be null, and each is passed through
     * unchanged, so a null errorMessage on success reaches every platform as null. Most
     * result-reporting methods below follow the same pattern of a status plus a nullable
     * errorMessage.
     */
    override fun signIn(origin: String?, signInType: String, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.signIn(origin, signInType, status, errorMessage) }
    }

    override fun signUpScreenDisplayed() {
        analyticsPlatforms.forEach { it.signUpScreenDisplayed() }
    }

    /**
     * Both durations are forwarded as raw Long values with no unit conversion or range check.
     * Values such as 4200 and 1800 reach every platform exactly as the caller measured them.
     */
    override fun signUp(accountSignUpDuration: Long, formFillDuration: Long, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.signUp(accountSignUpDuration, formFillDuration, status, errorMessage) }
    }

    override fun signOut(type: Int) {
        analyticsPlatforms.forEach { it.signOut(type) }
    }

    override fun storeScreenDisplayed(source: String?) {
        analyticsPlatforms.forEach { it.storeScreenDisplayed(source) }
    }

    /**
     * quantity and price are sent separately and never multiplied here. A call with quantity 3 and
     * price 2.5 reaches each platform as 3 and 2.5, so any line total is left to the platform.
     */
    override fun addToCart(productName: String?, productUuid: String?, quantity: Int, price: Double) {
        analyticsPlatforms.forEach { it.addToCart(productName, productUuid, quantity, price) }
    }

    override fun changeFilter() {
        analyticsPlatforms.forEach { it.changeFilter() }
    }

    override fun promoCodeApplied(screen: String?, promoCode: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.promoCodeApplied(screen, promoCode, status, errorMessage) }
    }

    override fun cartScreenDisplayed(source: String?) {
        analyticsPlatforms.forEach { it.cartScreenDisplayed(source) }
    }

    override fun checkoutScreenDisplayed(source: String?) {
        analyticsPlatforms.forEach { it.checkoutScreenDisplayed(source) }
    }

    override fun viewStoreSelected() {
        analyticsPlatforms.forEach { it.viewStoreSelected() }
    }

    override fun itemRemoved(productName: String?, productUuid: String?, quantity: Int, price: Double) {
        analyticsPlatforms.forEach { it.itemRemoved(productName, productUuid, quantity, price) }
    }

    override fun expressCheckout(productName: String?, productUuid: String?, quantity: Int, price: Double, type: String?) {
        analyticsPlatforms.forEach { it.expressCheckout(productName, productUuid, quantity, price, type) }
    }

    /**
     * price, sum and quantity are forwarded independently, and the adapter does not check that sum
     * equals price times quantity. Price 2.0, quantity 3 and sum 5.0 arrive exactly as given.
     */
    override fun productPurchased(uuid: String?, name: String?, price: Double, sum: Double, quantity: Int) {
        analyticsPlatforms.forEach { it.productPurchased(uuid, name, price, sum, quantity) }
    }

    override fun profileUpdated(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.profileUpdated(status, errorMessage) }
    }

    override fun profileLoadingCompleted(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.profileLoadingCompleted(status, errorMessage) }
    }

    override fun updateOptionSelected() {
        analyticsPlatforms.forEach { it.updateOptionSelected() }
    }

    /**
     * count and forceReload are plain Int values passed through. forceReload is not narrowed to a
     * Boolean here, so any integer the caller supplies reaches the platforms unchanged.
     */
    override fun paymentMethodsLoaded(count: Int, forceReload: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.paymentMethodsLoaded(count, forceReload, status, errorMessage) }
    }

    override fun addPaymentSelected(source: String) {
        analyticsPlatforms.forEach { it.addPaymentSelected(source) }
    }

    override fun paymentMethodAdded(type: String?, cardType: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.paymentMethodAdded(type, cardType, status, errorMessage) }
    }

    override fun paymentMethodRemoved(type: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.paymentMethodRemoved(type, status, errorMessage) }
    }

    override fun paymentMethodChanged(origin: String?, paymentType: String?) {
        analyticsPlatforms.forEach { it.paymentMethodChanged(origin, paymentType) }
    }

    override fun availablePassesLoaded(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.availablePassesLoaded(status, errorMessage) }
    }

    /**
     * cloudPassesLoaded and devicePassesLoaded share the same parameter list but stay separate
     * calls. Each platform can therefore tell the two sources apart only by which method fires.
     */
    override fun cloudPassesLoaded(type: String?, noOfPasses: Int, forceReload: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.cloudPassesLoaded(type, noOfPasses, forceReload, status, errorMessage) }
    }

    override fun devicePassesLoaded(type: String?, noOfPasses: Int, forceReload: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.devicePassesLoaded(type, noOfPasses, forceReload, status, errorMessage) }
    }

    /**
     * The three Int arguments are forwarded as given, with no range check. A negative noOfTickets,
     * for example, would reach every platform as is.
     */
    override fun activateTicket(noOfTickets: Int, hasEnablers: Int, hasCloudPass: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.activateTicket(noOfTickets, hasEnablers, hasCloudPass, status, errorMessage) }
    }

    override fun displayTicket(noOfTickets: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.displayTicket(noOfTickets, status, errorMessage) }
    }

    override fun moreInfoOptionSelected(optionName: String?) {
        analyticsPlatforms.forEach { it.moreInfoOptionSelected(optionName) }
    }

    override fun moreInfoScreenDisplayed() {
        analyticsPlatforms.forEach { it.moreInfoScreenDisplayed() }
    }

    override fun passwordChanged(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.passwordChanged(status, errorMessage) }
    }

    override fun forgotPassword(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.forgotPassword(status, errorMessage) }
    }

    override fun purchaseHistoryScreenDisplayed(pageNumber: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.purchaseHistoryScreenDisplayed(pageNumber, status, errorMessage) }
    }

    override fun receiptScreenDisplayed() {
        analyticsPlatforms.forEach { it.receiptScreenDisplayed() }
    }

    override fun useScreenDisplayed() {
        analyticsPlatforms.forEach { it.useScreenDisplayed() }
    }

    /**
     * All seven arguments are forwarded in their declared positional order. productUuidList is a
     * single nullable String rather than a collection, so any joining of several identifiers must
     * happen before this call.
     */
    override fun orderPlaced(orderQuantity: Int, orderTotal: Double, orderId: String?, orderType: String, productUuidList: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.orderPlaced(orderQuantity, orderTotal, orderId, orderType, productUuidList, status, errorMessage) }
    }

    override fun unAttachedPassScreenDisplayed() {
        analyticsPlatforms.forEach { it.unAttachedPassScreenDisplayed() }
    }

    override fun addPassesToFareMediumSelected() {
        analyticsPlatforms.forEach { it.addPassesToFareMediumSelected() }
    }

    override fun fareMediumsToAttachPassesDisplayed() {
        analyticsPlatforms.forEach { it.fareMediumsToAttachPassesDisplayed() }
    }

    override fun transferVirtualCard(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.transferVirtualCard(status, errorMessage) }
    }

    override fun tutorialButtonPressed(button: String) {
        analyticsPlatforms.forEach { it.tutorialButtonPressed(button) }
    }

    override fun productsLoadingCompleted(forceReload: Int, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.productsLoadingCompleted(forceReload, status, errorMessage) }
    }

    override fun haconDepartureMenuSelected() {
        analyticsPlatforms.forEach { it.haconDepartureMenuSelected() }
    }

    override fun haconAlarmsMenuSelected() {
        analyticsPlatforms.forEach { it.haconAlarmsMenuSelected() }
    }

    override fun haconTripPlannerMenuSelected() {
        analyticsPlatforms.forEach { it.haconTripPlannerMenuSelected() }
    }

    /**
     * fontScale arrives as a Double and language as a nullable String. Both reach each platform
     * untouched, so a null language is not replaced with a default here.
     */
    override fun accessibilityState(voiceOverEnabled: Int, fontScale: Double, language: String?) {
        analyticsPlatforms.forEach { it.accessibilityState(voiceOverEnabled, fontScale, language) }
    }

    override fun cardHistoryScreenLoaded(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.cardHistoryScreenLoaded(status, errorMessage) }
    }

    override fun linkCardScreenDisplayed() {
        analyticsPlatforms.forEach { it.linkCardScreenDisplayed() }
    }

    override fun manageCardsScreenOpened(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.manageCardsScreenOpened(status, errorMessage) }
    }

    override fun existingCardLinked(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.existingCardLinked(status, errorMessage) }
    }

    override fun createVirtualCardScreenDisplayed() {
        analyticsPlatforms.forEach { it.createVirtualCardScreenDisplayed() }
    }

    override fun createVirtualCard(cardType: String?, nickname: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.createVirtualCard(cardType, nickname, status, errorMessage) }
    }

    override fun filterLoadingCompleted(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.filterLoadingCompleted(status, errorMessage) }
    }

    override fun filterApplied(groupName: String?, groupUuid: String?, valueName: String?) {
        analyticsPlatforms.forEach { it.filterApplied(groupName, groupUuid, valueName) }
    }

    override fun clearFilter() {
        analyticsPlatforms.forEach { it.clearFilter() }
    }

    override fun removeAutoLoad(source: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.removeAutoLoad(source, status, errorMessage) }
    }

    override fun notificationScreenDisplayed() {
        analyticsPlatforms.forEach { it.notificationScreenDisplayed() }
    }

    override fun notificationSettingsLoaded(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.notificationSettingsLoaded(status, errorMessage) }
    }

    override fun notificationDetailsScreenDisplayed(title: String?, uuid: String?) {
        analyticsPlatforms.forEach { it.notificationDetailsScreenDisplayed(title, uuid) }
    }

    override fun notificationMoreInfoSelected(title: String?, uuid: String?) {
        analyticsPlatforms.forEach { it.notificationMoreInfoSelected(title, uuid) }
    }

    override fun settingsScreenDisplayed() {
        analyticsPlatforms.forEach { it.settingsScreenDisplayed() }
    }

    override fun fareMediumsLoaded(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.fareMediumsLoaded(status, errorMessage) }
    }

    override fun fareCappingLoaded(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.fareCappingLoaded(status, errorMessage) }
    }

    override fun useTicketsScreenDisplayed() {
        analyticsPlatforms.forEach { it.useTicketsScreenDisplayed() }
    }

    override fun defaultTicketStorageChanged(to: String?) {
        analyticsPlatforms.forEach { it.defaultTicketStorageChanged(to) }
    }

    override fun blockUnblockCardScreenDisplayed() {
        analyticsPlatforms.forEach { it.blockUnblockCardScreenDisplayed() }
    }

    /**
     * This method takes productUuid before productName, while featureTransferPass takes
     * productName before productUuid. Both are String?, so swapped arguments at a call site still
     * compile and reach every platform swapped.
     */
    override fun featureSendTicket(productUuid: String?, productName: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.featureSendTicket(productUuid, productName, status, errorMessage) }
    }

    override fun featureRepurchase(source: String, productUuid: String?, productName: String?) {
        analyticsPlatforms.forEach { it.featureRepurchase(source, productUuid, productName) }
    }

    override fun featureViewTicketDetails(source: String, productUuid: String?) {
        analyticsPlatforms.forEach { it.featureViewTicketDetails(source, productUuid) }
    }

    override fun featureResendReceipt(source: String, productUuid: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.featureResendReceipt(source, productUuid, status, errorMessage) }
    }

    override fun featureTransferPass(source: String, storage: String?, productName: String?, productUuid: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.featureTransferPass(source, storage, productName, productUuid, status, errorMessage) }
    }

    /**
     * amount and thresholdBalance are passed as separate Doubles with no comparison between them.
     * The adapter therefore enforces no relation between them, such as amount exceeding the
     * threshold.
     */
    override fun saveAutoLoad(source: String?, amount: Double, thresholdBalance: Double, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.saveAutoLoad(source, amount, thresholdBalance, status, errorMessage) }
    }

    override fun defaultPaymentLoading(paymentType: String?, cardType: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.defaultPaymentLoading(paymentType, cardType, status, errorMessage) }
    }

    override fun voucherCodeScreenDisplayed() {
        analyticsPlatforms.forEach { it.voucherCodeScreenDisplayed() }
    }

    override fun voucherCodeApplied(status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.voucherCodeApplied(status, errorMessage) }
    }

    override fun captchaDisplayed(origin: String?, signInType: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.captchaDisplayed(origin, signInType, status, errorMessage) }
    }

    override fun captchaVerification(origin: String?, signInType: String?, status: String, errorMessage: String?) {
        analyticsPlatforms.forEach { it.captchaVerification(origin, signInType, status, errorMessage) }
    }

    /**
     * Unlike most String arguments in this class, title is non-null. A caller with a possibly null
     * page title must resolve it before calling, and the value then reaches each platform
     * unchanged.
     */
    override fun webViewPageDisplayed(title: String) {
        analyticsPlatforms.forEach { it.webViewPageDisplayed(title) }
    }
}
