/*
 * Wraps a subclass's Rx stream: getObservable subscribes it on the thread scheduler and delivers
 * on the post-execution scheduler, and singleExecute runs it as a Single while holding one
 * subscription that unsubscribe or the next singleExecute cancels.
 */
package co.tallato.domain.interactor

import android.app.Application
import co.tallato.domain.repository.Repository
import rx.Observable
import rx.Scheduler
import rx.SingleSubscriber
import rx.Subscription

/**
 * An Rx use case: [buildObservable] runs on the thread scheduler and is observed on the
 * post-execution scheduler. [singleExecute] keeps the subscription until [unsubscribe].
 */
abstract class UseCase<Q : UseCase.RequestValues?, R, T : Repository?>(
    protected val repository: T,
    private val threadScheduler: Scheduler,
    private val postExecutionScheduler: Scheduler,
    protected val application: Application
) {

    interface RequestValues

    class EmptyRequestValues : RequestValues

    private var subscription: Subscription? = null

    protected abstract fun buildObservable(requestValues: Q): Observable<R>

    fun getObservable(requestValues: Q): Observable<R> =
        buildObservable(requestValues)
            .subscribeOn(threadScheduler)
            .observeOn(postExecutionScheduler)

    fun singleExecute(requestValues: Q, subscriber: SingleSubscriber<R>) {
        // Cancels any earlier run, so a second call replaces the first rather than running beside
        // it.
        unsubscribe()
        // toSingle signals an error when the stream completes empty or emits more than once.
        subscription = getObservable(requestValues).toSingle().subscribe(subscriber)
    }

    fun unsubscribe() {
        subscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
        subscription = null
    }
}
