package co.tallato.helpers

import javax.inject.Inject
import javax.inject.Singleton

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * App-wide bus for the tickets events: a poster and any number of observers of one event class.
 */
@Singleton
class RxEventBus @Inject constructor() {

    private val bus = SerializedSubject<Any, Any>(PublishSubject.create())

    fun postEvent(event: Any) {
        bus.onNext(event)
    }

    fun <T> observeEvents(eventClass: Class<T>): Observable<T> = bus.ofType(eventClass)
}
