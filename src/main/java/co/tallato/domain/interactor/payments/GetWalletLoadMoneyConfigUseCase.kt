/*
 * Exposes the repository's wallet load-money configuration as this use case's Observable of Data.
 * Schedulers and application are handed to the UseCase base class unchanged.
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

class GetWalletLoadMoneyConfigUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<GetWalletLoadMoneyConfigUseCaseValues, Data, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {
    override fun buildObservable(requestValues: GetWalletLoadMoneyConfigUseCaseValues): Observable<Data> {
        // The request value is never read, and the repository's Observable is returned as is,
        // without the dataOf wrapping the autoload use cases use.
        return repository.walletLoadMoneyConfiguration;
    }

}
