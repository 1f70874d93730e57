/*
 * Passes notification fetching and read-marking straight to the coroutine platform API, returning
 * each API Response, error included, unchanged.
 */
package co.tallato.data.notification

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.notification.NotificationResponse
import co.tallato.domain.repository.NotificationRepository

class NotificationRepositoryImpl(private val coroutineOvertureApi: CoroutineOvertureApi) : NotificationRepository {

    override suspend fun getNotifications(): Response<NotificationResponse?> = coroutineOvertureApi.getNotifications()

    /**
     * The id is sent as given, with no check for empty text.
     */
    override suspend fun markNotificationAsRead(notificationId: String): Response<Boolean?> =
        coroutineOvertureApi.markNotificationAsRead(notificationId)
}
