/*
 * Deletes a fare card's autoload through the repository, wrapped with observableOf, and maps the
 * reply to a Boolean for the UseCase base to schedule.
 */
package co.tallato.domain.interactor.autoload

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.payments.observableOf
import co.tallato.domain.repository.ManageRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** Removes the autoload of a fare card; emits whether the server removed it. */
class DeleteAutoloadUseCase @Inject
/**
 * Injected with the schedulers named Thread and PostExecution.
 */
constructor(repository: ManageRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<AutoloadsRequestValues, Boolean, ManageRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    // mediaKey must be set, as !! throws on null; a null reply or a null success flag maps to
    // false.
    override fun buildObservable(requestValues: AutoloadsRequestValues): Observable<Boolean> =
        observableOf { repository.deleteAutoload(requestValues.mediaKey!!) }.map { it?.success ?: false }
}
