/*
 * Builds the Rx stream of one fare medium's contents from the repository, keyed by uuid, and run
 * by the UseCase base on the injected schedulers.
 */
package co.tallato.domain.interactor.fare_medium

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.repository.FareMediumRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/**
 * The passes and stored value of one fare medium.
 */
class GetFareMediumContents @Inject constructor(
        repository: FareMediumRepository,
        @Named("Thread") threadScheduler: Scheduler,
        @Named("PostExecution") postExecutionScheduler: Scheduler,
        application: Application
) : UseCase<FareMediumRequestValues, FareMediumContents, FareMediumRepository>(repository, threadScheduler, postExecutionScheduler, application) {

    override fun buildObservable(requestValues: FareMediumRequestValues): Observable<FareMediumContents> {
        // Passes loadFromLocalStore straight through; the repository decides where the contents
        // come from.
        return repository.getFareMediumContents(requestValues.uuid, requestValues.loadFromLocalStore)
    }
}

class FareMediumRequestValues @JvmOverloads constructor(val uuid: String, val loadFromLocalStore: Boolean = false) : UseCase.RequestValues
