/*
 * Declares payment calls: adding, listing and deleting payment methods, choosing a default, PayPal
 * accounts, wallets, accepted methods, wallet load settings, wallet autoload, and Incomm retailer
 * and barcode lookups. Three async styles are mixed: Deferred, rx Observable and suspend
 * functions. Most Deferred and Observable returns, and the Incomm Responses, are nullable at the
 * outer level, so callers check for null before awaiting or subscribing. Wallet autoload is read
 * and deleted by walletUuid, while setting and updating both send a CreateWalletAutoload.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.autoload.WalletCalendarAutoload
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.domain.model.incomm.IncommStoreListResponse
import co.tallato.domain.model.payments.CreateWalletAutoload
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.sdk.model.rest.response.AcceptedPaymentsResponse
import co.tallato.sdk.post_body.PostPaymentMethod
import co.tallato.sdk.post_body.PutDefaultPaymentMethod
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import rx.Observable

interface PaymentsRepository : Repository {

    /**
     * This Deferred is never null, while the one from getPaymentMethodsAsync may be.
     */
    fun addV2PaymentMethodAsync(postPaymentMethod: PostPaymentMethod): Deferred<BMResponse?>

    /**
     * Check the returned Deferred for null before awaiting it; the awaited BMResponse may also be
     * null.
     */
    fun getPaymentMethodsAsync(): Deferred<BMResponse?>?

    fun getPaymentMethods(organizationUUID: String?): Observable<Data?>?

    fun deletePaymentMethod(paymentMethodUuid: String): Observable<BMResponse?>?

    fun saveDefaultPaymentMethod(putDefaultPaymentMethod: PutDefaultPaymentMethod): Observable<BMResponse?>?

    fun addPaymentMethod(postPaymentMethod: PostPaymentMethod): Observable<Data?>?

    fun deletePayPalAccount(payPalToken: String): Observable<Data?>?

    fun addPayPalAccount(jsonObject: JsonObject): Observable<Data?>?

    fun createWalletAsync(wallet: Wallet): Deferred<BMResponse?>?

    suspend fun getAcceptedPaymentMethods(organizationUuid: String?): Response<AcceptedPaymentsResponse?>?

    fun getWalletLoadMoneyConfiguration(walletUuid: String?, fareMediumUuid: String?): Observable<Data>

    /**
     * Takes the same nullable ids as getWalletLoadMoneyConfiguration, but suspends and returns a
     * typed LoadConfig instead of an Observable of Data.
     */
    suspend fun getAutoLoadConfiguration(walletUuid: String?, fareMediumUuid: String?): Response<LoadConfig>

    /**
     * Reads the calendar autoload for one wallet; deleteAutoloadForWallet uses the same
     * walletUuid.
     */
    suspend fun getAutoloadForWallet(walletUuid: String): Response<WalletCalendarAutoload>

    /**
     * setAutoloadForWallet and updateAutoloadForWallet take the same CreateWalletAutoload body and
     * both return the resulting Autoload.
     */
    suspend fun setAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload>

    suspend fun updateAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload>

    suspend fun deleteAutoloadForWallet(walletUuid: String): Response<DeleteAutoload>

    /**
     * Searches Incomm retailers within a radius of a coordinate for one order;
     * getIncommRetailerWithAddress takes an address in place of the latitude and longitude.
     */
    suspend fun getIncommRetailerWithLocation(
        latitude: Double,
        longitude: Double,
        radius: Double,
        orderUuid: String
    ): Response<IncommStoreListResponse?>?

    suspend fun getIncommRetailerWithAddress(
        address: String,
        radius: Double,
        orderUuid: String
    ): Response<IncommStoreListResponse?>?

    suspend fun getIncommBarcodeDetails(orderUuid: String): Response<IncommBarcodeDetail?>?
}
