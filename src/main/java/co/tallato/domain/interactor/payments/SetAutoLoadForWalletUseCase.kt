/*
 * Creates a wallet autoload by sending the CreateWalletAutoload from
 * SetAutoLoadForWalletUseCaseValue to the payments repository. It emits the repository result as
 * Data.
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

class SetAutoLoadForWalletUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<SetAutoLoadForWalletUseCaseValue, Data, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {
    override fun buildObservable(requestValues: SetAutoLoadForWalletUseCaseValue): Observable<Data> {
        // The request's createWalletAutoload is passed to the repository as is; dataOf supplies
        // the Observable of Data that this use case returns.
        return dataOf { repository.setAutoloadForWallet(requestValues.createWalletAutoload) }
    }

}
