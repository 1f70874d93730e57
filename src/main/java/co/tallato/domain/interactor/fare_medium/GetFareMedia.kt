/*
 * Builds the Rx stream of the user's fare media from the repository, run by the UseCase base on
 * the injected Thread and PostExecution schedulers.
 */
package co.tallato.domain.interactor.fare_medium

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.repository.FareMediumRepository
import rx.Observable
import rx.Scheduler
import javax.inject.Inject
import javax.inject.Named

/**
 * The signed-in user's fare media, from the server when online (and cached), else from the cache.
 */
class GetFareMedia @Inject constructor(
        repository: FareMediumRepository,
        @Named("Thread") threadScheduler: Scheduler,
        @Named("PostExecution") postExecutionScheduler: Scheduler,
        application: Application
) : UseCase<UseCase.RequestValues?, @JvmSuppressWildcards List<FareMedium>, FareMediumRepository>(repository, threadScheduler, postExecutionScheduler, application) {

    override fun buildObservable(requestValues: UseCase.RequestValues?): Observable<List<FareMedium>> {
        // Request values are ignored; the call always passes false and an empty parameter map.
        return repository.getFareMediums(false, emptyMap())
    }
}
