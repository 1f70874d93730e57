/*
 * Updates the profile through the repository and, when that reply has no errors, reloads the user
 * and returns the reload's errors, date and data.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.api_response_data.UserProfileData
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Saves the profile, then reads it back so the screen gets the user as the server now holds it.
 */
class UpdateUser(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<UpdateUserRequestValues, UserProfileData>(handler) {

    override suspend fun execute(requestValues: UpdateUserRequestValues): Response<UserProfileData> {
        // filterValues drops null entries, so the cast to non-null values holds;
        // {"name":"Ana","captcha_details":null} leaves only name.
        @Suppress("UNCHECKED_CAST")
        val params = requestValues.params.filterValues { it != null } as Map<String, Any>
        val update = repository.updateUserAsync(params)?.await()
        // Update errors end here without the reload; a null reply counts as no errors.
        if (!update?.error.isNullOrEmpty()) return Response(error = update?.error)
        val user = repository.getUserAsync().await()
        return Response(error = user?.error, date = user?.date, data = user?.data)
    }
}
