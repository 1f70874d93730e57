package co.tallato.analytics

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * Provides definitions to allow the Adapter [AnalyticsPlatformAdapter] to log analytics events to various analytics
 * platforms, e.g. Firebase. Each platform should provide its own implementation of this interface
 */
interface AnalyticsPlatform {
    /**
     * Initializes this Analytics Platform with an Application context
     */
    fun initializeAnalyticsPlatform(application: Application)

    /**
     * Starts the given analytics platform. This method is called when an activity comes into focus.
     */
    fun startAnalyticsPlatforms(activity: Activity)

    /**
     * Stops the given analytics platform. This method is called when an activity goes out of focus.
     */
    fun stopAnalyticsPlatforms(context: Context)

    /**
     * Called to indicate that an order was placed
     *
     * @param orderQuantity   represents number of products in the order
     * @param orderTotal      represents the order total
     * @param orderId         the order id
     * @param productUuidList list of uuids of products
     * @param status          nullable, Either success or Failure
     * @param errorMessage    nullable, error message
     */
    fun orderPlaced(orderQuantity: Int,
                    orderTotal: Double,
                    orderId: String?,
                    orderType: String,
                    productUuidList: String?,
                    status: String,
                    errorMessage: String?)

    /**
     * Called each time a new product is purchased
     *
     * @param uuid            the uuid
     * @param name            the product name
     * @param price           the price
     * @param sum             the total amount paid
     * @param quantity        the quantity
     */
    fun productPurchased(uuid: String?,
                         name: String?,
                         price: Double,
                         sum: Double,
                         quantity: Int)

    /**
     * Called to set signin method
     * @param origin where the user signs in from
     * @param signInType specifies the type of signIn i.e.  Guest User, Email user, Personalized user
     * @param status nullable, Either success or Failure
     * @param errorMessage nullable, error message
     */
    fun signIn(origin: String?,
               signInType: String,
               status: String,
               errorMessage: String?)

    /**
     * This method is called when a sign in screen is to be displayed to the user
     */
    fun signInScreenDisplayed()

    /**
     * This method is called to log the captcha verification before user enters login details
     * @param origin where the user signs in from
     * @param signInType specifies the type of signIn i.e.  Guest User, Email User, Personalized User
     * @param status nullable, Either success or Failure
     * @param errorMessage nullable, error message
     */
    fun captchaVerification(origin: String?,
                            signInType: String?,
                            status: String,
                            errorMessage: String?)

    /**
     * This method is called to log captcha information when the captcha is displayed to the user
     * @param origin where the user signs in from
     * @param signInType specifies the type of signIn i.e. Guest User, Email User, Personalized User
     * @param status nullable, Either success or Failure
     * @param errorMessage nullable, error message
     */
    fun captchaDisplayed(origin: String?,
                         signInType: String?,
                         status: String,
                         errorMessage: String?)

    /**
     * This method is called to note there has been change to the user password
     * @param status nullable, Either success or Failure
     * @param errorMessage nullable, error message
     */
    fun passwordChanged(status: String,
                        errorMessage: String?)

    /**
     * This method is called to indicate  that use has signed out of the app
     *
     * @param type the type of logout
     */
    fun signOut(type: Int)

    /**
     * This method is called to indicate that the forget password flow is initiated
     *
     * @param status       either success or failure
     * @param errorMessage nullable error message
     */
    fun forgotPassword(status: String,
                       errorMessage: String?)

    /**
     * This method is called to indicate that the user has signed up
     * @param accountSignUpDuration holds how long it took to validate and create account
     * @param formFillDuration holds how long it took to fill form
     * @param status either success or failure
     * @param errorMessage nullable error message
     */
    fun signUp(accountSignUpDuration: Long,
               formFillDuration: Long,
               status: String,
               errorMessage: String?)

    /**
     * This method is called to log the sign up screen
     */
    fun signUpScreenDisplayed()

    /**
     * This method is called when all products have been successfully loaded
     *
     * @param forceReload  1 if the products were loaded from physical API or 0 if loaded from local sources
     * @param status       either success or failure
     * @param errorMessage nullable error message
     */
    fun productsLoadingCompleted(forceReload: Int,
                                 status: String,
                                 errorMessage: String?)

    /**
     * This method is called to log the state of the payment method when It's loaded
     * @param paymentType specifies the type of payment method i.e. credit card, PayPal
     * @param cardType the type of card i.e. VISA, MasterCard, Amex etc.
     * @param status specifies the status of the loading i.e.  success or failure
     * @param errorMessage specifies the error message during loading
     */
    fun defaultPaymentLoading(paymentType: String?,
                              cardType: String?,
                              status: String,
                              errorMessage: String?)

    /**
     * This method is called to log the information about the number of ticket for display
     * @param noOfTickets the number of tickets to be displayed
     * @param status the status of the ticket display i.e. success or failure
     * @param errorMessage the error message during ticket display
     */
    fun displayTicket(noOfTickets: Int,
                      status: String,
                      errorMessage: String?)

    /**
     * This method is called to log information during activation of ticket
     * @param noOfTickets the total number of purchased tickets
     * @param hasEnablers Enablers such as security, animation, clipping
     * @param hasCloudPass whether it contains cloud tickets or not
     * @param status the status of the ticket activation i.e. success or failure
     * @param errorMessage the error message during ticket activation
     */
    fun activateTicket(noOfTickets: Int,
                       hasEnablers: Int,
                       hasCloudPass: Int,
                       status: String,
                       errorMessage: String?)

    /**
     * This method is called to log changes between the current default ticket storage and new storage the user has switched to
     * @param to storage type that user changes to i.e. device or cloud
     */
    fun defaultTicketStorageChanged(to: String?)

    /**
     * Start this flow when feature to add pass to cart is selected
     */
    fun addToCart(productName: String?,
                  productUuid: String?,
                  quantity: Int,
                  price:Double)

    /**
     * Start this flow when an item is removed from cart
     */
    fun itemRemoved(productName: String?,
                   productUuid: String?,
                   quantity: Int,
                   price: Double)

    /**
     * Start this flow when checkout is pressed
     */
    fun expressCheckout(productName: String?,
                        productUuid: String?,
                        quantity: Int,
                        price: Double,
                        type: String?)

    /**
     * This method is called when the user selects the feature to buy a product again.
     */
    fun featureRepurchase(source: String,
                          productUuid: String?,
                          productName: String?)

    /**
     * This method is called when user signifies the intention to transfer a ticket
     * from one storage to another
     * @param source from which the ticket is to be moved and tapped
     * @param storage to which the ticket is to be moved
     * @param productName name of the ticket
     * @param productUuid uuid of the ticket
     * @param status status of the transfer
     * @param errorMessage error message if any
     */
    fun featureTransferPass(source: String,
                            storage: String?,
                            productName: String?,
                            productUuid: String?,
                            status:String,
                            errorMessage: String?)

    /**
     * This method is called to indicate that the user wants to resend a ticket receipt
     * @param source where the ticket is resent from. i.e tickets, receipt etc.
     * @param status status of the send i.e. success or failure
     * @param errorMessage error message depending on status
     */
    fun featureResendReceipt(source: String,
                             productUuid: String?,
                             status: String,
                             errorMessage: String?)

    /**
     * This method is called when a ticket is sent from one device to another
     * @param productUuid uuid of the ticket
     * @param productName name of the ticket
     * @param status status of the transfer
     * @param errorMessage error message if any
     */
    fun featureSendTicket(productUuid: String?,
                          productName: String?,
                          status: String,
                          errorMessage: String?)

    /**
     * This method is called to log information after refreshing the user profile
     * @param status specifies the status of the loading i.e. success or failure
     * @param errorMessage specifies the error message of the loading
     */
    fun profileLoadingCompleted(status: String,
                                errorMessage: String?)

    /**
     * This method is called when there has been changes to user profile
     */
    fun profileUpdated(status: String,
                       errorMessage: String?)

    /**
     * This method is called when a payment method is removed
     * @param type the type of the removed payment method
     * @param status specifies the status of the removal i.e. success or failure
     * @param errorMessage specifies the error message of the removal
     */
    fun paymentMethodRemoved(type: String?,
                             status: String,
                             errorMessage: String?)

    /**
     * This method is called when the details of a ticket are viewed.
     */
    fun featureViewTicketDetails(source: String, productUuid: String?)

    /**
     * This method is called when a a new  payment method is added
     * @param type  Represents the payment type entered i.e Credit Card, Google Pay, WeChat Pay, Alipay or PayPay
     * @param cardType   Represents the type of card associated with the payment type i.e Visa, MasterCard, Amex. etc
     * @param status     Represents the status of the flow, such as success or failure.
     * @param errorMessage  nullable, the error message
     */
    fun paymentMethodAdded(type: String?,
                           cardType: String?,
                           status: String,
                           errorMessage: String?)

    /**
     * This method is called when filter icon on  ticket screen is selected
     */
    fun changeFilter()

    /**
     * This method is called when a Hacon departure screen is displayed
     */
    fun haconDepartureMenuSelected()

    /**
     * This method is called when a Hacon Alarms screen is displayed to the user
     */
    fun haconAlarmsMenuSelected()

    /**
     * This method is called when the Hacon trip planner screen is displayed to user
     */
    fun haconTripPlannerMenuSelected()

    /**
     * This method is called when notification icon is selected from main menu
     */
    fun notificationScreenDisplayed()

    /**
     * This method called based on information from the notification setting load
     * @param status status of notification i.e. enabled or disabled
     * @param errorMessage error message
     */
    fun notificationSettingsLoaded(status: String,
                                   errorMessage: String?)

    /**
     * This called when Approved fare mediums from which tickets are added is displayed to user
     */
    fun fareMediumsToAttachPassesDisplayed()

    /**
     * This method called when user adds fare medium to attach pass
     */
    fun addPassesToFareMediumSelected()

    /**
     * This called as a result of the load of approved fare mediums from which tickets are added
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun fareMediumsLoaded(status: String,
                          errorMessage: String?)

    /**
     * This method is called as a result of the load of unattached passes i.e. passes not attached to any fare medium
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun availablePassesLoaded(status: String,
                              errorMessage: String?)

    /**
     * This method is called as a result of the load of cloud passes
     * @param type value of pass filter
     * @param noOfPasses number of passes loaded
     * @param forceReload whether the passes were force reloaded
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun cloudPassesLoaded(type: String?,
                          noOfPasses: Int,
                          forceReload: Int,
                          status: String,
                          errorMessage: String?)

    /**
     * This method is called as a result of the load of device passes stored on device
     * @param type value of pass filter
     * @param noOfPasses number of passes loaded
     * @param forceReload whether the passes were force reloaded
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun devicePassesLoaded(type: String?,
                           noOfPasses: Int,
                           forceReload: Int,
                           status: String,
                           errorMessage: String?)

    /**
     * This method is called as a result of the load of a stored payment methods
     * @param count number of payment method loaded
     * @param forceReload whether the payment methods were force reloaded
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun paymentMethodsLoaded(count: Int,
                             forceReload: Int,
                             status: String,
                             errorMessage: String?)

    /**
     * This method is called as a result of the load of apply promotion code to user account
     * @param promoCode promo code that was applied
     * @param screen name of screen from which code was applied
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun promoCodeApplied(screen: String?,
                         promoCode: String?,
                         status: String,
                         errorMessage: String?)

    /**
     * This method is called when the card history screen is loaded
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun cardHistoryScreenLoaded(status: String,
                                errorMessage: String?)

    /**
     * This method is called when view your store is tapped
     */
    fun viewStoreSelected()

    /**
     * This method is called when add payment is tapped
     * @param source name of screen from which the user taps add payment
     */
    fun addPaymentSelected(source: String)

    /**
     * This method is called when linkCard screen is loaded
     */
    fun linkCardScreenDisplayed()

    /**
     * This method is called when create virtual card screen is loaded
     */
    fun createVirtualCardScreenDisplayed()

    /**
     * This method is called when Block unblock card screen is loaded
     */
    fun blockUnblockCardScreenDisplayed()

    /**
     * This method is called a result of a new virtual card creation
     */
    fun createVirtualCard(cardType: String?,
                          nickname: String?,
                          status: String,
                          errorMessage: String?)

    /**
     * Called to log the result of existing card linking
     * @param status either success or failure
     * @param errorMessage nullable. contains error message if any
     */
    fun existingCardLinked(status: String,
                           errorMessage: String?)

    /**
     * Called to log the result of existing card transfer
     * @param status either success or failure
     * @param errorMessage nullable. contains error message if any
     */
    fun transferVirtualCard(status: String,
                            errorMessage: String?)

    /**
     * Called when the purchase history screen is displayed
     * @param pageNumber the page that was loaded
     * @param status either success or failure
     * @param errorMessage nullable. contains error message if any
     */
    fun purchaseHistoryScreenDisplayed(pageNumber: Int,
                                       status: String,
                                       errorMessage: String?)


    /**
     * This method is called when the fare capping screen is loaded
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun fareCappingLoaded(status: String,
                          errorMessage: String?)

    /**
     * This method is called for a properly loaded webview page. Page is properly loaded when a redirect
     * to another page can not be done
     * @param title title of the web view page
     */
    fun webViewPageDisplayed(title: String)

    /**
     * This method is called to state what accessibility settings are enabled based on the font scale,
     * if voice over is enabled and the language settings.
     * @param voiceOverEnabled status of voice over setting i.e. enabled or disabled
     * @param fontScale        value of font scale setting
     * @param language         value of language setting
     */
    fun accessibilityState(voiceOverEnabled: Int,
                           fontScale: Double,
                           language: String?)

    /**
     * This method is called when the receipt screen is loaded
     */
    fun receiptScreenDisplayed()

    /**
     * This method is called when the use screen is displayed
     */
    fun useScreenDisplayed()

    /**
     * This method is called when the more info screen is displayed
     */
    fun moreInfoScreenDisplayed()

    /**
     * This method is called to indicate that a more info item was clicked on
     */
    fun moreInfoOptionSelected(optionName: String?)

    /**
     * This method is called when the use tickets screen is displayed
     */
    fun useTicketsScreenDisplayed()

    /**
     * This method is called when the voucher code screen is displayed
     */
    fun voucherCodeScreenDisplayed()

    /**
     * This method is called when a voucher code is applied
     *
     * @param status       the voucher code apply status i.e success failure
     * @param errorMessage nullable error message
     */
    fun voucherCodeApplied(status: String,
                           errorMessage: String?)

    /**
     * This method is called when notification details screen is displayed
     *
     * @param title the notification title
     * @param uuid the notification uuid
     */
    fun notificationDetailsScreenDisplayed(title: String?,
                                           uuid: String?)

    /**
     * This method is called when the notification details more info is opened
     *
     * @param title the notification title
     * @param uuid the notification uuid
     */
    fun notificationMoreInfoSelected(title: String?,
                                     uuid: String?)

    /**
     * This method is called when the unattached pass view is opened
     */
    fun unAttachedPassScreenDisplayed()

    /**
     * This method is called when a filter is applied
     * @param groupName name of the filter group
     * @param groupUuid uuid of the filter group
     * @param valueName name of the selected filter value
     */
    fun filterApplied(groupName: String?,
                      groupUuid: String?,
                      valueName: String?)

    /**
     * This method is called when the loading of filters is completed
     */
    fun filterLoadingCompleted(status: String,
                               errorMessage: String?)

    /**
     * This method is called when the clear button is tapped on ticket screen
     */
    fun clearFilter()

    /**
     *  This method is called when a menu item is tapped from the nav bar
     */
    fun updateOptionSelected()

    /**
     * This method is called when store screen is displayed
     */
    fun storeScreenDisplayed(source: String?)

    /**
     * This method is called when cart screen is displayed
     */
    fun cartScreenDisplayed(source: String?)

    /**
     * This method is called when checkout screen is displayed
     */
    fun checkoutScreenDisplayed(source: String?)

    /**
     * This method is called when the manage cards screen is opened
     * @param status status of load result i.e. success failure
     * @param errorMessage error message
     */
    fun manageCardsScreenOpened(status: String,
                                errorMessage: String?)

    /**
     * This method is called when the payment method is changed
     * @param origin where the payment method is changed from
     * @param paymentType the selected payment type
     */
    fun paymentMethodChanged(origin: String?,
                             paymentType: String?)

    /**
     * This method is called when an auto load is removed
     * @param source where the auto load is removed from
     * @param status either success or failure
     * @param errorMessage error message
     */
    fun removeAutoLoad(source: String?,
                       status: String,
                       errorMessage: String?)

    /**
     * This method is called when an auto load is saved
     * @param source where the auto load is saved from
     * @param amount the auto load amount
     * @param thresholdBalance the balance below which the auto load happens
     * @param status either success or failure
     * @param errorMessage error message
     */
    fun saveAutoLoad(source: String?,
                     amount: Double,
                     thresholdBalance: Double,
                     status: String,
                     errorMessage: String?)

    /**
     * This method is called when the settings screen is displayed
     */
    fun settingsScreenDisplayed()

    /**
     * This method is called when a tutorial button is pressed
     * @param button the pressed button
     */
    fun tutorialButtonPressed(button: String)

}
