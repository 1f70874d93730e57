/*
 * Fetches the user profile through the repository and copies the reply's errors, date and data
 * into a new Response, which invoke then maps to a Result.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.api_response_data.UserProfileData
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Loads the signed-in user's profile and organisation settings.
 */
class GetUser(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues?, UserProfileData>(handler) {

    override suspend fun execute(requestValues: UseCase.EmptyRequestValues?): Response<UserProfileData> {
        val response = repository.getUserAsync().await()
        // A null reply gives all-null fields, which invoke reports as Success with null data.
        return Response(error = response?.error, date = response?.date, data = response?.data)
    }
}
