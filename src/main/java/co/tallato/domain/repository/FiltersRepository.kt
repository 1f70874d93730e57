/*
 * Sends the applied filters and emits the resulting filter levels as an RxJava 1 Observable.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.store.filter.Filter
import co.tallato.domain.model.store.filter.FilterResult
import rx.Observable

interface FiltersRepository : Repository {
    fun getResults(filter: Filter): Observable<List<FilterResult>>
}
