/*
 * Fetches the accepted payment types for a uuid through the suspend-to-Rx helper observableOf and
 * emits them as a mutable list.
 */
package co.tallato.domain.interactor.product

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.payments.observableOf
import co.tallato.domain.repository.PaymentsRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** The payment types accepted for purchases, e.g. ["Visa", "PayPal"]. */
class GetAcceptedPaymentMethodsUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<GetAcceptedPaymentMethodsUseCaseValue, MutableList<String>, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    // observableOf throws the first returned error as a TallatoException; a null payload or a null
    // acceptedPayments list maps to null, not to an empty list.
    override fun buildObservable(requestValues: GetAcceptedPaymentMethodsUseCaseValue): Observable<MutableList<String>> =
        observableOf { repository.getAcceptedPaymentMethods(requestValues.uuid) }.map { it?.acceptedPayments?.toMutableList() }
}

/**
 * uuid may be null and is forwarded to getAcceptedPaymentMethods as is.
 */
data class GetAcceptedPaymentMethodsUseCaseValue(val uuid: String?) : UseCase.RequestValues
