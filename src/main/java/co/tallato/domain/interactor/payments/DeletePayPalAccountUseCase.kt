/*
 * Asks the repository to unlink the PayPal account named by a token and emits the result as Data,
 * with an empty Data in place of a null result.
 */
package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.PaymentsRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** Unlinks a PayPal account by its token (legacy API). */
class DeletePayPalAccountUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<DeletePayPalAccountUseCaseValue, Data, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    override fun buildObservable(requestValues: DeletePayPalAccountUseCaseValue): Observable<Data> {
        // The !! requires the repository to return an Observable; the null-to-empty substitution
        // is applied to each emitted item.
        return repository.deletePayPalAccount(requestValues.token)!!.map { it ?: Data() }
    }
}

/**
 * The token is forwarded to deletePayPalAccount as given.
 */
data class DeletePayPalAccountUseCaseValue(val token: String) : UseCase.RequestValues
