package co.tallato.domain.interactor.notification

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.NotificationRepository

/**
 * Marks the notification with the given uuid as read for this user.
 */
class MarkNotificationAsReadUseCase(
    private val notificationRepository: NotificationRepository,
    handler: ErrorHandler
) : UseCaseV2<String, Boolean?>(handler) {

    override suspend fun execute(requestValues: String): Response<Boolean?> =
        notificationRepository.markNotificationAsRead(requestValues) ?: Response()
}
