/*
 * Wraps the repository's deferred v2 add-payment-method call in an Rx Observable: the callable
 * blocks on the Deferred, throws a TallatoException built from the first returned error, and
 * otherwise emits the BMResponse.
 */
package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.error.TallatoException
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.repository.PaymentsRepository
import co.tallato.sdk.post_body.PostPaymentMethod
import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** Saves a new card or PayPal account (v2 API). */
class AddPaymentMethodV2UseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue, BMResponse, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    override fun buildObservable(requestValues: AddPaymentMethodUseCaseValue): Observable<BMResponse> =
        Observable.fromCallable {
            // fromCallable delays the call until subscription, and runBlocking then holds the
            // subscribing thread until the Deferred completes.
            val response = runBlocking { repository.addV2PaymentMethodAsync(requestValues.postPaymentMethod).await() }
            // Only the first error is reported; its error_code and message go into the exception,
            // which ends the stream through onError.
            response?.error?.firstOrNull()?.let { throw TallatoException(it.error_code, it.message) }
            response
        }

    // Nested, so callers write AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue.
    class AddPaymentMethodUseCaseValue(val postPaymentMethod: PostPaymentMethod) : UseCase.RequestValues
}
