/*
 * Runs SDK calls through RestClients.overtureRestApi() on the io scheduler and hands results to
 * callbacks on the Android main thread. Payment calls go through deliver, which routes the outcome
 * to BaseNetworkRequestCallback: a non-null answer, a null for bare success, or a BMError built
 * from a TallatoException or an HTTP status, so an HTTP 404 becomes BMError(404, message). Inside
 * the map steps, an error entry in the response body is thrown as a TallatoException so that it
 * takes deliver's error path.
 */
package co.tallato.sdk.network_impl

import android.content.Context
import co.tallato.data.net.RestClients
import co.tallato.sdk.GetRecentActivePasses
import co.tallato.domain.error.TallatoException
import co.tallato.sdk.BMError
import co.tallato.sdk.GetPaymentMethods
import co.tallato.sdk.model.common.Data
import co.tallato.sdk.post_body.PostPaymentMethod
import java.io.IOException
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The SDK's calls to the platform server.
 */
class BMNetwork @Inject constructor() {

    /** The user's active passes, delivered on the main thread; a failure delivers nothing. */
    fun getRecentActivePasses(context: Context, callback: GetRecentActivePasses.GetRecentActivePassesCallback) {
        // Asks only for ACTIVE passes; a response with no data or no passes gives an empty list
        // rather than null.
        RestClients.overtureRestApi().getPasses(mapOf("status" to "ACTIVE"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> callback.setRecentActivePasses(response.data?.passes ?: emptyList()) }, Timber::e)
    }

    // ---- payments ----

    /** The saved payment methods, as one legacy [Data] object. */
    fun getPaymentMethods(deviceId: String?, callback: BaseNetworkRequestCallback): GetPaymentMethods =
        GetPaymentMethods(deliver(RestClients.overtureRestApi().getPaymentMethodsv2(null).map { response ->
            response.error?.firstOrNull()?.let { throw TallatoException(it.error_code, it.message) }
            // A missing paymentMethods block leaves every Data field null rather than empty.
            val methods = response.data?.paymentMethods
            Data().apply {
                cards = methods?.cards
                // PayPal accounts sit one level deeper, inside PayPalAccounts.
                paypalList = methods?.payPalAccounts?.braintreePaypalPaymentMethods
                ideal = methods?.ideal
                dotPay = methods?.dotPay
                googlePay = methods?.googlePay
                payNearMe = methods?.payNearMe
                incomm = methods?.incomm
                wallets = methods?.wallets
            }
        }, callback))

    fun deletePaymentMethod(uuid: String, callback: BaseNetworkRequestCallback) {
        // A body error is thrown before the null is returned, so it reaches the callback as a
        // BMError.
        deliver(RestClients.overtureRestApi().deletePaymentMethod(uuid).map { response ->
            response.error?.firstOrNull()?.let { throw TallatoException(it.error_code, it.message) }
            // Returning null makes deliver report a bare success through
            // onNetworkRequestSuccessfullyCompleted.
            null
        }, callback)
    }

    /** Saves a card; the answer is the updated payment methods. */
    fun addPaymentMethod(postPaymentMethod: PostPaymentMethod, callback: BaseNetworkRequestCallback) {
        // A null paymentMethods in the answer reaches the callback as a bare success, not as a
        // response.
        deliver(RestClients.overtureRestApi().addPaymentMethod(postPaymentMethod).map { it.paymentMethods }, callback)
    }

    /** Hands the answer (null meaning a bare success) or the failure to [callback] on the main thread. */
    private fun deliver(call: Observable<out Any?>, callback: BaseNetworkRequestCallback) =
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                if (answer == null) callback.onNetworkRequestSuccessfullyCompleted()
                else callback.onNetworkRequestSuccessWithResponse(answer)
            }, { error ->
                when (error) {
                    is TallatoException -> callback.onNetworkRequestSuccessWithError(BMError(error.statusCode, error.userFacingMessage))
                    is retrofit2.HttpException -> callback.onNetworkRequestSuccessWithError(BMError(error.code(), error.message()))
                    is IOException -> callback.onNetworkRequestSuccessWithUnexpectedError()
                    else -> callback.onNetworkRequestSuccessWithUnexpectedError()
                }
            })
}
