/*
 * Declares one remote call that turns a filter into a list of results, delivered as an RxJava
 * Observable.
 */
package co.tallato.data.filters.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.model.store.filter.Filter
import co.tallato.domain.model.store.filter.FilterResult
import rx.Observable

interface FiltersRemoteEntityStore : RemoteEntityStore {
    fun getResults(filter: Filter): Observable<List<FilterResult>>
}
