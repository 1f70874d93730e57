/*
 * Reads a fare card's autoload through the repository, wrapped with observableOf, and emits only
 * the autoload from the reply, via the UseCase base's schedulers.
 */
package co.tallato.domain.interactor.autoload

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.payments.observableOf
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.repository.ManageRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** The autoload set on a fare card; null when none is set. */
class GetAutoloadUseCase @Inject
/**
 * Schedulers are injected by the names Thread and PostExecution.
 */
constructor(repository: ManageRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<AutoloadsRequestValues, Autoload, ManageRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    // mediaKey must be set, as !! throws on null; a null reply or a missing autoload is emitted as
    // null.
    override fun buildObservable(requestValues: AutoloadsRequestValues): Observable<Autoload> =
        observableOf { repository.getAutoload(requestValues.mediaKey!!) }.map { it?.autoload }
}
