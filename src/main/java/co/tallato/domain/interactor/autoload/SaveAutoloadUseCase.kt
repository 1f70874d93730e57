/*
 * Posts a new fare-card autoload through the repository, wrapped with observableOf, and emits the
 * Autoload it returns on the UseCase base's schedulers.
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

/** Sets an autoload on a fare card. */
class SaveAutoloadUseCase @Inject
/**
 * Schedulers are injected by the names Thread and PostExecution.
 */
constructor(repository: ManageRepository,
            @Named("Thread") threadScheduler: Scheduler,
            @Named("PostExecution") postExecutionScheduler: Scheduler,
            application: Application) :
        UseCase<PostAutoloadRequestValues, Autoload, ManageRepository>(repository,
                threadScheduler,
                postExecutionScheduler,
                application) {

    // Sends the PostAutoload already built in the request values; nothing is changed here.
    override fun buildObservable(requestValues: PostAutoloadRequestValues): Observable<Autoload> =
        observableOf { repository.saveAutoload(requestValues.postAutoload) }
}
