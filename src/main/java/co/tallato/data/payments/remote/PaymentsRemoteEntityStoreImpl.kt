/*
 * Fulfils PaymentsRemoteEntityStore by forwarding each call to one of two API clients reached
 * through OvertureRestApiStore. Suspend and Deferred methods go to coroutineOvertureApi and return
 * its result untouched. Observable methods go to overtureRestApi. Most of them pass through the
 * shared errorHandlingTransformer, and some also pull out the data field with map. The class keeps
 * no state of its own; it only relays between its callers and the superclass's clients.
 */
package co.tallato.data.payments.remote

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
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

/**
 * The constructor parameters are not properties and only feed the superclass. The overtureRestApi
 * and coroutineOvertureApi used in the method bodies below are members reached through the
 * superclass, not these parameters.
 */
class PaymentsRemoteEntityStoreImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi),
    PaymentsRemoteEntityStore {
    override suspend fun getAutoLoadConfiguration(queryParameters: Map<String, String>): Response<LoadConfig> {
        return coroutineOvertureApi.getAutoLoadConfig(queryParameters)
    }

    override fun getLoadMoneyToWalletConfig(queryParameters: Map<String, String>): Observable<Data> {
        // The transformer is applied before map, so it sees the whole response envelope, and only
        // afterwards is the data field pulled out. Swapping the order would hand the transformer
        // just the Data value.
        return overtureRestApi.getLoadMoneyToWalletConfig(queryParameters).compose(errorHandlingTransformer)
            .map { it.data }
    }

    override suspend fun getAutoloadForWallet(walletUuid: String): Response<WalletCalendarAutoload> {
        return coroutineOvertureApi.getAutoloadForWallet(walletUuid)
    }

    override suspend fun setAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload> {
        return coroutineOvertureApi.setAutoloadForWallet(createWalletAutoload)
    }

    override suspend fun updateAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload> {
        return coroutineOvertureApi.updateAutoloadForWallet(createWalletAutoload)
    }

    /**
     * This is not a suspend function: the caller awaits the returned Deferred rather than
     * suspending here.
     */
    override fun getPaymentMethodsAsync(): Deferred<BMResponse> {
        return coroutineOvertureApi.getPaymentMethodsAsync()
    }

    /**
     * The response keeps its BMResponse type; only the transformer is applied, with no unwrapping.
     */
    override fun deletePaymentMethod(paymentMethodUuid: String): Observable<BMResponse> {
        return overtureRestApi.deletePaymentMethod(paymentMethodUuid)
            .compose(errorHandlingTransformer)
    }

    override suspend fun deleteAutoloadForWallet(walletUuid: String): Response<DeleteAutoload> {
        return coroutineOvertureApi.deleteAutoloadForWallet(walletUuid)
    }

    /**
     * Returned just as overtureRestApi produces it, with neither the transformer nor a map step.
     * deletePayPalAccount below is handled the same way.
     */
    override fun addPaymentMethod(postPaymentMethod: PostPaymentMethod): Observable<Data> {
        return overtureRestApi.addPaymentMethod(postPaymentMethod)
    }

    override fun addV2PaymentMethodAsync(postPaymentMethod: PostPaymentMethod): Deferred<BMResponse> {
        return coroutineOvertureApi.addV2PaymentMethodAsync(postPaymentMethod)
    }

    override fun deletePayPalAccount(payPalToken: String): Observable<Data> {
        return overtureRestApi.deletePayPalAccount(payPalToken)
    }

    override fun saveDefaultPaymentMethod(putDefaultPaymentMethod: PutDefaultPaymentMethod): Observable<BMResponse> {
        return overtureRestApi.saveDefaultPaymentMethod(putDefaultPaymentMethod)
            .compose(errorHandlingTransformer)
    }

    override suspend fun getAcceptedPaymentMethods(organizationUuid: String): Response<AcceptedPaymentsResponse> {
        return coroutineOvertureApi.getAcceptedPaymentMethods(organizationUuid)
    }

    override fun addPayPalAccount(jsonObject: JsonObject): Observable<Data> {
        return overtureRestApi.addPayPalAccount(jsonObject).compose(errorHandlingTransformer)
            .map { it.data }
    }

    /**
     * A null organizationUUID is forwarded unchanged to the v2 call, and what the API does with it
     * is decided there.
     */
    override fun getPaymentMethods(organizationUUID: String?): Observable<Data> {
        return overtureRestApi.getPaymentMethodsv2(organizationUUID)
            .compose(errorHandlingTransformer).map { it.data }
    }

    override suspend fun getIncommBarcodeDetails(orderUuid: String): Response<IncommBarcodeDetail> {
        return coroutineOvertureApi.getIncommBarcodeDetails(orderUuid)
    }

    /**
     * A pass-through under a different name: this method and the address variant call
     * getRetailerWithLocation and getRetailerWithAddress on the coroutine client, keeping the
     * argument order.
     */
    override suspend fun getIncommRetailerWithLocation(latitude:Double,longitude:Double,radius:Double,orderUuid:String?):Response<IncommStoreListResponse>{
        return coroutineOvertureApi.getRetailerWithLocation(latitude, longitude, radius, orderUuid)
    }

    override suspend fun getIncommRetailerWithAddress(address:String,radius:Double,orderUuid:String?):Response<IncommStoreListResponse>{
        return coroutineOvertureApi.getRetailerWithAddress(address, radius, orderUuid)
    }

    /**
     * Uses the same Deferred style as getPaymentMethodsAsync, and the wallet body is passed to the
     * API as given.
     */
    override fun createWalletAsync(wallet: Wallet): Deferred<BMResponse> {
        return coroutineOvertureApi.createWalletAsync(wallet)
    }
}
