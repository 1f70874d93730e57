/*
 * Payments repository that hands each call to the remote entity store, adapting only types and
 * arguments on the way. Rx methods re-type their streams with an identity map, suspending methods
 * with nullable data rewrap the store's Response through nullable(), and the wallet configuration
 * calls build their query from whichever ids are present. Deferred calls pass through untouched,
 * so awaiting and cancelling them stays with the caller.
 */
package co.tallato.data.payments

import co.tallato.data.RepositoryImpl
import co.tallato.data.net.manager.NetworkManager
import co.tallato.data.payments.remote.PaymentsRemoteEntityStore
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
import co.tallato.domain.repository.PaymentsRepository
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.sdk.model.rest.response.AcceptedPaymentsResponse
import co.tallato.sdk.post_body.PostPaymentMethod
import co.tallato.sdk.post_body.PutDefaultPaymentMethod
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * Payments, wallets and their autoloads always come from the server; nothing is cached.
 */
class PaymentsRepositoryImpl(networkManager: NetworkManager, remoteStore: PaymentsRemoteEntityStore) :
    RepositoryImpl<PaymentsRemoteEntityStore, Unit?>(networkManager, remoteStore, null), PaymentsRepository {

    /**
     * Makes a new Response from the same error, date and data, typed with T? as several overrides
     * declare; the contents are not changed.
     */
    private fun <T> Response<T>.nullable(): Response<T?> = Response(error, date, data)

    /** Only the ids that are given become query parameters. */
    private fun query(walletUuid: String?, fareMediumUuid: String?): Map<String, String> =
        listOf("wallet_uuid" to walletUuid, "fare_medium_uuid" to fareMediumUuid)
            .filter { !it.second.isNullOrEmpty() }.associate { it.first to it.second!! }

    override fun addV2PaymentMethodAsync(postPaymentMethod: PostPaymentMethod): Deferred<BMResponse?> =
        remoteStore.addV2PaymentMethodAsync(postPaymentMethod)

    override fun getPaymentMethodsAsync(): Deferred<BMResponse?> = remoteStore.getPaymentMethodsAsync()

    /**
     * map { it } emits each item unchanged; it only gives the stream the nullable element type the
     * interface declares, and the same holds for the Rx methods below.
     */
    override fun getPaymentMethods(organizationUUID: String?): Observable<Data?> =
        remoteStore.getPaymentMethods(organizationUUID).map { it }

    override fun deletePaymentMethod(paymentMethodUuid: String): Observable<BMResponse?> =
        remoteStore.deletePaymentMethod(paymentMethodUuid).map { it }

    override fun saveDefaultPaymentMethod(putDefaultPaymentMethod: PutDefaultPaymentMethod): Observable<BMResponse?> =
        remoteStore.saveDefaultPaymentMethod(putDefaultPaymentMethod).map { it }

    override fun addPaymentMethod(postPaymentMethod: PostPaymentMethod): Observable<Data?> =
        remoteStore.addPaymentMethod(postPaymentMethod).map { it }

    override fun deletePayPalAccount(payPalToken: String): Observable<Data?> =
        remoteStore.deletePayPalAccount(payPalToken).map { it }

    override fun addPayPalAccount(jsonObject: JsonObject): Observable<Data?> =
        remoteStore.addPayPalAccount(jsonObject).map { it }

    override fun createWalletAsync(wallet: Wallet): Deferred<BMResponse?> = remoteStore.createWalletAsync(wallet)

    /**
     * A null organization uuid reaches the store as the empty string.
     */
    override suspend fun getAcceptedPaymentMethods(organizationUuid: String?): Response<AcceptedPaymentsResponse?> =
        remoteStore.getAcceptedPaymentMethods(organizationUuid ?: "").nullable()

    /**
     * query keeps only ids with text: ("w1", null) gives {wallet_uuid=w1}, and ("", null) gives an
     * empty map. This stream is returned without re-typing.
     */
    override fun getWalletLoadMoneyConfiguration(walletUuid: String?, fareMediumUuid: String?): Observable<Data> =
        remoteStore.getLoadMoneyToWalletConfig(query(walletUuid, fareMediumUuid))

    /**
     * Uses the same query as the load-money configuration, so both calls send identical parameters
     * for the same ids.
     */
    override suspend fun getAutoLoadConfiguration(walletUuid: String?, fareMediumUuid: String?): Response<LoadConfig> =
        remoteStore.getAutoLoadConfiguration(query(walletUuid, fareMediumUuid))

    /**
     * The autoload calls forward their argument and the store's Response unchanged; creating and
     * updating send the same CreateWalletAutoload type.
     */
    override suspend fun getAutoloadForWallet(walletUuid: String): Response<WalletCalendarAutoload> =
        remoteStore.getAutoloadForWallet(walletUuid)

    override suspend fun setAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload> =
        remoteStore.setAutoloadForWallet(createWalletAutoload)

    override suspend fun updateAutoloadForWallet(createWalletAutoload: CreateWalletAutoload): Response<Autoload> =
        remoteStore.updateAutoloadForWallet(createWalletAutoload)

    override suspend fun deleteAutoloadForWallet(walletUuid: String): Response<DeleteAutoload> =
        remoteStore.deleteAutoloadForWallet(walletUuid)

    /**
     * Coordinates and radius go to the store unchanged; only the Response type is widened with
     * nullable().
     */
    override suspend fun getIncommRetailerWithLocation(
        latitude: Double,
        longitude: Double,
        radius: Double,
        orderUuid: String
    ): Response<IncommStoreListResponse?> =
        remoteStore.getIncommRetailerWithLocation(latitude, longitude, radius, orderUuid).nullable()

    /**
     * Same as the location search, with a free-text address in place of coordinates.
     */
    override suspend fun getIncommRetailerWithAddress(
        address: String,
        radius: Double,
        orderUuid: String
    ): Response<IncommStoreListResponse?> =
        remoteStore.getIncommRetailerWithAddress(address, radius, orderUuid).nullable()

    /**
     * Only widens the store's Response to a nullable detail.
     */
    override suspend fun getIncommBarcodeDetails(orderUuid: String): Response<IncommBarcodeDetail?> =
        remoteStore.getIncommBarcodeDetails(orderUuid).nullable()
}
