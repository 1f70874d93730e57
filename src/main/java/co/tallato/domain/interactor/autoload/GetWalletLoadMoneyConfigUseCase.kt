/*
 * Loads the wallet load-money configuration as an RxJava 1 Observable of Data. It is the
 * Observable-based counterpart of the coroutine-based AutoLoadConfigurationUseCase and reads the
 * same two ids. Both schedulers and the Application are handed to the UseCase base class, which
 * also holds the repository.
 */
package co.tallato.domain.interactor.autoload

import android.app.Application

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.PaymentsRepository

import rx.Observable
import rx.Scheduler
import javax.inject.Inject

class GetWalletLoadMoneyConfigUseCase @Inject constructor(
    repository: PaymentsRepository,
    threadScheduler: Scheduler,
    postExecutionScheduler: Scheduler,
    application: Application
) : UseCase<GetWalletLoadMoneyConfigUseCaseValues, Data, PaymentsRepository>(
    repository,
    threadScheduler,
    postExecutionScheduler,
    application
) {

    /**
     * repository here is the one passed up to the base constructor, not a field declared in this
     * class.
     */
    override fun buildObservable(requestValues: GetWalletLoadMoneyConfigUseCaseValues): Observable<Data> {
        return repository.getWalletLoadMoneyConfiguration(
            requestValues.walletUUID,
            requestValues.fareMediumUUID
        )
    }
}
