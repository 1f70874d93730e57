/*
 * Turns GetPassesRequestValues into the query map of a pass-list request and maps the repository's
 * answer to a mutable list of passes, failing the stream on the first returned error.
 */
package co.tallato.domain.interactor.pass

import android.app.Application

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.repository.PassRepository
import co.tallato.sdk.Pass

import rx.Observable
import rx.Scheduler

/**
 * The user's passes of one status, as one list.
 */
class GetPasses(
    repository: PassRepository,
    threadScheduler: Scheduler,
    postExecutionScheduler: Scheduler,
    application: Application
) : UseCase<GetPassesRequestValues, MutableList<Pass>, PassRepository>(repository, threadScheduler, postExecutionScheduler, application) {

    override fun buildObservable(requestValues: GetPassesRequestValues): Observable<MutableList<Pass>> {
        val query = linkedMapOf("status" to requestValues.status)
        // Empty strings mean not set, so each key is added only when its value is non-empty; e.g.
        // status "active" with only pageToken "p2" gives {status=active, next=p2}, in insertion
        // order.
        requestValues.fareMediumId.takeIf { it.isNotEmpty() }?.let { query["fare_medium_id"] = it }
        requestValues.pageToken.takeIf { it.isNotEmpty() }?.let { query["next"] = it }
        requestValues.productUuid.takeIf { it.isNotEmpty() }?.let { query["product_uuid"] = it }
        return repository.getPasses(query).map { response ->
            response.error?.firstOrNull()?.let { throw IllegalStateException(it.message) }
            // A missing payload or pass list yields an empty list, not null.
            response.data?.passes?.toMutableList() ?: mutableListOf()
        }
    }
}

data class GetPassesRequestValues(
    val status: String,
    val fareMediumId: String,
    val pageToken: String,
    val productUuid: String
) : UseCase.RequestValues
