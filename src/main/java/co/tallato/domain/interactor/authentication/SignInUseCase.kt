package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignInResponse
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.AuthenticationRepository

/**
 * Trades the login fields (e-mail or username and password, or a social provider's token) for the
 * account's OAuth token.
 */
class SignInUseCase(
    private val repository: AuthenticationRepository,
    handler: ErrorHandler
) : UseCaseV2<SignInRequestValue, SignInResponse?>(handler) {

    override suspend fun execute(requestValues: SignInRequestValue): Response<SignInResponse?> =
        repository.getOauthToken(requestValues)
}
