/*
 * Counts unread notifications on the UseCase base's thread scheduler by running the suspend
 * repository call inside an Rx callable; execute subscribes a Subscriber and keeps that
 * subscription here.
 */
package co.tallato.domain.interactor.notification

import android.app.Application

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.repository.NotificationRepository

import kotlinx.coroutines.runBlocking

import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.Subscription

/**
 * The number of the user's notifications not read yet, counted from the inbox.
 */
class GetUnreadNotificationsCount(
    repository: NotificationRepository,
    threadScheduler: Scheduler,
    postExecutionScheduler: Scheduler,
    application: Application
) : UseCase<UseCase.EmptyRequestValues?, Int, NotificationRepository>(repository, threadScheduler, postExecutionScheduler, application) {

    /**
     * Separate from the base class's private field, so the base unsubscribe() does not cancel what
     * execute started.
     */
    private var subscription: Subscription? = null

    override fun buildObservable(requestValues: UseCase.EmptyRequestValues?): Observable<Int> =
        Observable.fromCallable {
            val response = runBlocking { repository.getNotifications() }
            response?.error?.firstOrNull()?.let { throw IllegalStateException(it.message) }
            // Five notifications with two read give 3; a null reply or a null list gives 0.
            response?.data?.notifications?.count { !it.read } ?: 0
        }

    fun execute(subscriber: Subscriber<Int>) {
        subscription?.unsubscribe()
        subscription = getObservable(null).subscribe(subscriber)
    }
}
