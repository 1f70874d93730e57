/*
 * Fetches the account photo through the repository and returns its Response unchanged; the empty
 * request value is never read.
 */
package co.tallato.domain.interactor.userphoto

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.UserPhotoRepository

/**
 * The account photo with its review status.
 */
class GetUserPhoto(
    private val repository: UserPhotoRepository,
    handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues, UserPhotoResponse>(handler) {

    override suspend fun execute(requestValues: UseCase.EmptyRequestValues): Response<UserPhotoResponse> =
        repository.getUserPhoto()
}
