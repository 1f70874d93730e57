/*
 * Turns the values typed on the add-card form into a PostCard wrapped in a PostPaymentMethod and
 * saves it. When the configuration enables v2 payment methods, it goes through the use case's
 * observable; otherwise it goes through BMNetwork's callback. Either way the caller gets a
 * LiveData that starts at Loading and then receives a Success or Failure from that path.
 */
package co.tallato.add_payment_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.tallato.domain.error.TallatoException
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.sdk.network_impl.BMNetwork
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback
import co.tallato.sdk.post_body.PostCard
import co.tallato.sdk.post_body.PostPaymentMethod
import rx.subscriptions.CompositeSubscription

/** Saves a typed card, through the v2 payment-methods API or the legacy one per configuration. */
class AddPaymentCardViewModel(
    private val confHelper: ConfHelper,
    private val addPaymentMethodV2UseCase: AddPaymentMethodV2UseCase,
    private val bmNetwork: BMNetwork
) : ViewModel() {

    /**
     * Holds the v2 request's subscription so that onCleared can drop it; the legacy callback is
     * not tracked here.
     */
    private val subscriptions = CompositeSubscription()

    fun addCard(
        number: String, expirationMonth: String, expirationYear: String,
        cvv: String, zipCode: String, address: String, label: String,
        firstName: String, lastName: String, city: String,
        countryCode: String?, stateCodeOrName: String?, email: String,
        isCommuterBenefitsSupported: Boolean
    ): LiveData<Result<PaymentMethods>>? {
        // Starts at Loading so an observer can show progress before either path answers.
        val result = MutableLiveData<Result<PaymentMethods>>(Result.Loading)
        val card = PostCard(
            number, expirationMonth, expirationYear, cvv, zipCode, address, label,
            firstName, lastName, city, countryCode, stateCodeOrName, email
        )
        // Only the commuter-benefits flag and the card come from the caller; the other flags and
        // the trailing null are fixed here.
        val postPaymentMethod = PostPaymentMethod(false, isCommuterBenefitsSupported, false, card, null)
        if (confHelper.isV2PaymentMethodsEnabled()) {
            // Success may carry null when the response has no data; each error becomes a single
            // BMError through errorOf.
            subscriptions.add(
                addPaymentMethodV2UseCase.getObservable(AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue(postPaymentMethod))
                    .subscribe(
                        { result.value = Result.Success(it.data?.paymentMethods) },
                        { result.value = Result.Failure(listOf(errorOf(it))) }
                    )
            )
        } else {
            // postValue may be called from any thread, so these callbacks work whichever thread
            // the network layer uses.
            bmNetwork.addPaymentMethod(postPaymentMethod, object : BaseNetworkRequestCallback() {
                override fun onNetworkRequestSuccessWithResponse(obj: Any?) {
                    // A response that is not PaymentMethods becomes Success(null) through the safe
                    // cast.
                    result.postValue(Result.Success(obj as? PaymentMethods))
                }

                override fun <T> onNetworkRequestSuccessWithResponse(objects: ArrayList<T>?) {}

                // A completion with no body also counts as a success, just without payment
                // methods.
                override fun onNetworkRequestSuccessfullyCompleted() {
                    result.postValue(Result.Success(null))
                }

                override fun onNetworkRequestSuccessWithUnexpectedError() {
                    result.postValue(Result.Failure(listOf(BMError(0, ""))))
                }

                // Converts the SDK's error into the domain BMError, keeping its code and message.
                override fun onNetworkRequestSuccessWithError(error: co.tallato.sdk.BMError) {
                    result.postValue(Result.Failure(listOf(BMError(error.code, error.message ?: ""))))
                }

                override fun onNetworkRequestSuccessWithDeviceTimeError() {
                    result.postValue(Result.Failure(listOf(BMError(0, ""))))
                }
            })
        }
        return result
    }

    /**
     * A TallatoException keeps its status code and user-facing message; any other throwable gets
     * code 0 and its own message.
     */
    private fun errorOf(throwable: Throwable): BMError =
        if (throwable is TallatoException) BMError(throwable.statusCode, throwable.userFacingMessage ?: "")
        else BMError(0, throwable.message ?: "")

    /**
     * Unsubscribes a pending v2 request so it no longer writes into a result nobody observes.
     */
    override fun onCleared() {
        subscriptions.clear()
    }
}
