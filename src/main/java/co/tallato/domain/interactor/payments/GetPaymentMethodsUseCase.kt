package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.repository.PaymentsRepository
import co.tallato.sdk.model.payment_methods.PaymentMethods
import rx.Observable
import javax.inject.Inject
import javax.inject.Named
import rx.Scheduler

/** The signed-in user's saved payment methods (v2 API). */
class GetPaymentMethodsUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<GetPaymentMethodsUseCaseValue, PaymentMethods, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    override fun buildObservable(requestValues: GetPaymentMethodsUseCaseValue): Observable<PaymentMethods> {
        // The methods are the user's; the device id or media key is not part of the request.
        return repository.getPaymentMethods(null)!!.map { it!!.paymentMethods }
    }
}
