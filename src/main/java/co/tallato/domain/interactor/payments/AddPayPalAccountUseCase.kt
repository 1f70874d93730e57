/*
 * Sends a JSON body to the repository's PayPal-linking call and emits the result as Data, with an
 * empty Data in place of a null result.
 */
package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.PaymentsRepository
import com.google.gson.JsonObject
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** Links a PayPal account from its Braintree nonce (legacy API). */
class AddPayPalAccountUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<AddPayPalAccountUseCaseValue, Data, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    override fun buildObservable(requestValues: AddPayPalAccountUseCaseValue): Observable<Data> {
        // The repository must return an Observable here, since the !! throws as soon as
        // buildObservable runs; only the emitted items may be null.
        return repository.addPayPalAccount(requestValues.body)!!.map { it ?: Data() }
    }
}

/**
 * Carries the JSON body handed to the repository's addPayPalAccount.
 */
data class AddPayPalAccountUseCaseValue(val body: JsonObject) : UseCase.RequestValues
