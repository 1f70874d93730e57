/*
 * Fetches a wallet's autoload setting from the payments repository and emits the result as Data.
 * The wallet is chosen by the UUID in GetAutoLoadForWalletUseCaseValue. Schedulers, repository and
 * application are passed unchanged to the UseCase base class.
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

class GetAutoLoadForWalletUseCase @Inject
constructor(repository: PaymentsRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<GetAutoLoadForWalletUseCaseValue, Data, PaymentsRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {
    override fun buildObservable(requestValues: GetAutoLoadForWalletUseCaseValue): Observable<Data> {
        // Unlike the delete use case, this one passes the repository result through dataOf instead
        // of mapping it to a success flag.
        return dataOf { repository.getAutoloadForWallet(requestValues.walletUuid) }
    }

}
