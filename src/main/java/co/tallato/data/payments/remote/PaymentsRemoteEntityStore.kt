/*
 * Declares the remote calls for payments: autoload configuration, the per-wallet autoload create,
 * read, update and delete, saved payment methods and the default one, PayPal accounts, Incomm
 * barcode and retailer lookups, and wallet creation. The calls come in three styles, and each must
 * be consumed in its own way. Suspend functions return a Response when called from a coroutine.
 * Functions returning Deferred give a result that the caller takes with await. Functions returning
 * an rx Observable are consumed by subscribing.
 */
package co.tallato.data.payments.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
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
import retrofit2.http.QueryMap
import rx.Observable

/**
 * Extends RemoteEntityStore, so an implementation can be used wherever that wider store type is
 * expected.
 */
interface PaymentsRemoteEntityStore : RemoteEntityStore {
    suspend fun getAutoLoadConfiguration(@QueryMap queryParameters: Map<String, String>): Response<LoadConfig>
    fun getLoadMoneyToWalletConfig(@QueryMap queryParameters: Map<String, String>): Observable<Data>
    suspend fun getAutoloadForWallet(walletUuid: String): Response<WalletCalendarAutoload>
    suspend fun setAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload>
    suspend fun updateAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload>
    fun getPaymentMethodsAsync(): Deferred<BMResponse>
    fun deletePaymentMethod(paymentMethodUuid: String): Observable<BMResponse>
    suspend fun deleteAutoloadForWallet(walletUuid: String): Response<DeleteAutoload>
    fun addPaymentMethod(postPaymentMethod: PostPaymentMethod): Observable<Data>
    fun addV2PaymentMethodAsync(postPaymentMethod: PostPaymentMethod): Deferred<BMResponse>
    fun deletePayPalAccount(payPalToken: String): Observable<Data>
    fun saveDefaultPaymentMethod(putDefaultPaymentMethod: PutDefaultPaymentMethod): Observable<BMResponse>
    suspend fun getAcceptedPaymentMethods(organizationUuid: String): Response<AcceptedPaymentsResponse>
    fun addPayPalAccount(jsonObject: JsonObject): Observable<Data>
    /**
     * The organization UUID is nullable here, unlike the String parameter of
     * getAcceptedPaymentMethods.
     */
    fun getPaymentMethods(organizationUUID: String?): Observable<Data>
    suspend fun getIncommBarcodeDetails(orderUuid: String): Response<IncommBarcodeDetail>
    /**
     * Retailer search by coordinates and radius, with an optional order UUID. The address variant
     * below takes the same radius and order UUID, but a free-text address in place of latitude and
     * longitude.
     */
    suspend fun getIncommRetailerWithLocation(latitude:Double,longitude:Double,radius:Double,orderUuid:String?):Response<IncommStoreListResponse>
    suspend fun getIncommRetailerWithAddress(address:String,radius:Double,orderUuid:String?):Response<IncommStoreListResponse>
    fun createWalletAsync(wallet: Wallet): Deferred<BMResponse>

}
