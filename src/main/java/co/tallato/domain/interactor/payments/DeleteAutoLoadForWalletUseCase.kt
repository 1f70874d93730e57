/*
 * Deletes a wallet's autoload setting through the payments repository and reports only whether the
 * call succeeded. The injected schedulers and application go straight to the UseCase base class,
 * together with the repository.
 */
package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Scheduler

class DeleteAutoLoadForWalletUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<DeleteAutoLoadForWalletUseCaseValue, Boolean, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {
    override fun buildObservable(requestValues: DeleteAutoLoadForWalletUseCaseValue): Observable<Boolean> {
        // The repository response is reduced to its success flag, so subscribers receive a Boolean
        // rather than the full response object.
        return observableOf { repository.deleteAutoloadForWallet(requestValues.walletUuid) }.map{
             it.success
        }
    }

}
