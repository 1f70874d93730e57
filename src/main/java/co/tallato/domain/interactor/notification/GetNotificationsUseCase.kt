/*
 * Fetches the notification inbox through the repository and returns its Response; the request
 * values are Unit and unused.
 */
package co.tallato.domain.interactor.notification

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.notification.NotificationResponse
import co.tallato.domain.repository.NotificationRepository

class GetNotificationsUseCase(
    private val notificationRepository: NotificationRepository,
    handler: ErrorHandler
) : UseCaseV2<Unit, NotificationResponse?>(handler) {

    /**
     * A null from the repository becomes an empty Response().
     */
    override suspend fun execute(requestValues: Unit): Response<NotificationResponse?> =
        notificationRepository.getNotifications() ?: Response()
}
