/*
 * Updates an existing wallet autoload through the payments repository and emits the result as
 * Data. It takes the same CreateWalletAutoload model that the create use case uses.
 */
package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.PaymentsRepository
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Scheduler

class UpdateAutoLoadForWalletUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<UpdateAutoLoadForWalletUseCaseValue, Data, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {
    override fun buildObservable(requestValues: UpdateAutoLoadForWalletUseCaseValue): Observable<Data> {
        // Differs from SetAutoLoadForWalletUseCase only in calling updateAutoloadForWallet instead
        // of setAutoloadForWallet on the repository.
        return dataOf { repository.updateAutoloadForWallet(requestValues.createWalletAutoload) }
    }

}
