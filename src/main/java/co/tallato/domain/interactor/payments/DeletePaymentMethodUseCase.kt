/*
 * Removes a payment method by uuid through the repository and emits the repository's BMResponse
 * unchanged.
 */
package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.repository.PaymentsRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** Removes a saved card or PayPal account by its uuid. */
class DeletePaymentMethodUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<DeletePaymentMethodUseCase.DeletePaymentMethodUseCaseValue, BMResponse, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    override fun buildObservable(requestValues: DeletePaymentMethodUseCaseValue): Observable<BMResponse> {
        // Both the returned Observable and each emitted item must be non-null: a null item fails
        // the stream with a NullPointerException from the !! inside map.
        return repository.deletePaymentMethod(requestValues.uuid)!!.map { it!! }
    }

    // Nested, so callers write DeletePaymentMethodUseCase.DeletePaymentMethodUseCaseValue.
    class DeletePaymentMethodUseCaseValue(val uuid: String) : UseCase.RequestValues
}
