/*
 * Runs the server side of adding a PayPal account. getPayPalTokenLiveData fetches a client token
 * and publishes it in payPalClientToken, which callers read through getPayPalClientToken.
 * sendPayPalNonceToServer then posts the nonce the caller supplies, through the V2 use case or the
 * older one depending on a config flag, and publishes true or false in sentNonceToServerResult.
 * All subscriptions go into one CompositeSubscription, which is cleared when the ViewModel is
 * cleared.
 */
package co.tallato.addPaymentMethods

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.tallato.domain.interactor.payments.AddPayPalAccountUseCase
import co.tallato.domain.interactor.payments.AddPayPalAccountUseCaseValue
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase
import co.tallato.domain.interactor.product.GetPayPalTokenRequestValue
import co.tallato.domain.interactor.product.order.paypal.GetPayPalTokenUseCase
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.post_body.PostPaymentMethod
import com.google.gson.JsonObject
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class AddPaymentMethodsViewModel(
    private val confHelper: ConfHelper,
    private val payPalTokenUseCase: GetPayPalTokenUseCase,
    private val addPayPalAccountUseCase: AddPayPalAccountUseCase,
    private val addPaymentMethodV2UseCase: AddPaymentMethodV2UseCase
) : ViewModel() {

    /**
     * Only the token subscription writes this value; an error gives observers no value at all,
     * because errors are only logged.
     */
    private var payPalClientToken = MutableLiveData<String>()
    private var sentNonceToServerResult = MutableLiveData<Boolean>()
    private val subscriptions = CompositeSubscription()

    fun getPayPalClientToken(): MutableLiveData<String> {
        return payPalClientToken
    }

    /**
     * This method returns nothing; it only starts the request, and the token arrives later through
     * payPalClientToken.
     */
    fun getPayPalTokenLiveData() {
        val result = MutableLiveData<String>()
        val observable = payPalTokenUseCase.getObservable(
            GetPayPalTokenRequestValue()
        )
        subscriptions.add(
            observable.subscribe(
                { payPalClientToken.value = it },
                { Timber.e(it) }
            )
        )
    }

    fun getSentNonceToServerResult() = sentNonceToServerResult

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes any requests still running, so their callbacks no longer write to LiveData
        // after the ViewModel is gone.
        subscriptions.clear()
    }

    fun sendPayPalNonceToServer(nonce: String) {
        // The flag picks the request format: V2 wraps the nonce in a typed PostPaymentMethod,
        // while the older path sends raw JSON with the single key
        // "braintree_payment_method_nonce".
        if (confHelper.isV2PaymentMethodsEnabled()) {
            val postPaymentMethod =
                PostPaymentMethod(false, false, false, null, BraintreePaypalPaymentMethod(nonce))
            val useCaseValue = AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue(
                postPaymentMethod
            )
            // toSingle expects exactly one emission; an empty or multi-item observable becomes an
            // error, which reaches the error handler and posts false.
            val payPaymentMethodObservable =
                addPaymentMethodV2UseCase.getObservable(useCaseValue).toSingle()
            subscriptions.add(
                payPaymentMethodObservable.subscribe(
                    { sentNonceToServerResult.value = true },
                    {
                        // Failures are logged and also reported as false, so the observer can tell
                        // a failure from a request that is still pending.
                        Timber.e(it)
                        sentNonceToServerResult.value = false
                    }
                )
            )
        } else {
            // Same flow as the V2 branch, but the older use case takes a JsonObject body instead
            // of a PostPaymentMethod.
            val postPaymentMethod = JsonObject().apply {
                addProperty("braintree_payment_method_nonce", nonce)
            }
            val useCaseValue = AddPayPalAccountUseCaseValue(
                postPaymentMethod
            )
            val payPaymentMethodObservable =
                addPayPalAccountUseCase.getObservable(useCaseValue).toSingle()
            subscriptions.add(
                payPaymentMethodObservable.subscribe(
                    { sentNonceToServerResult.value = true },
                    {
                        Timber.e(it)
                        sentNonceToServerResult.value = false
                    }
                )
            )
        }
    }
}
