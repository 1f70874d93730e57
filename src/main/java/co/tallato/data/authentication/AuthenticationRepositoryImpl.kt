/*
 * Implements the domain authentication repository as a pass-through. Each override forwards its
 * arguments unchanged to the remote store inherited from RepositoryImpl and returns that store's
 * result with no mapping or caching, and without touching the local store. Results come in three
 * forms that callers must handle differently: suspending calls return a Response directly,
 * Deferred results must be awaited, and the Observable from submitVoucherCode must be subscribed
 * to. Errors, retries and threading are therefore whatever the remote store implementation does.
 */
package co.tallato.data.authentication

import co.tallato.data.RepositoryImpl
import co.tallato.data.authentication.local.AuthenticationLocalEntityStore
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.interactor.authentication.ChangePinRequest
import co.tallato.domain.interactor.authentication.VelociaLoginRequest
import co.tallato.domain.model.authentication.ChangePinData
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignInResponse
import co.tallato.domain.model.authentication.SignUpRequestValue
import co.tallato.domain.model.authentication.UpdateElertsTokenRequestData
import co.tallato.domain.model.authentication.VelociaLoginData
import co.tallato.domain.model.authentication.mfa.MFAConfigResponse
import co.tallato.domain.model.authentication.mfa.MFASetupRequest
import co.tallato.domain.model.authentication.mfa.MFASetupResponse
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import co.tallato.domain.model.authentication.mfa.MFAValidateResponse
import co.tallato.domain.model.common.ApiResponse
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.api_response_data.UserProfileData
import co.tallato.domain.repository.AuthenticationRepository
import co.tallato.sdk.remote_config.ConfigPair
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * @see AuthenticationRepository
 */
class AuthenticationRepositoryImpl(
    networkManager: NetworkManager,
    remoteStore: AuthenticationRemoteEntityStore,
    localStore: AuthenticationLocalEntityStore

) : RepositoryImpl<AuthenticationRemoteEntityStore, AuthenticationLocalEntityStore>(
    networkManager,
    remoteStore,
    localStore
),
    AuthenticationRepository {


    /**
     * cardUuid may be null and is passed on as null. The returned Deferred must be awaited to see
     * the outcome.
     */
    override fun deleteAccountAsync(cardUuid: String?): Deferred<BMResponse> {
        return remoteStore.deleteAccountAsync(cardUuid)
    }

    override suspend fun updateElertsToken(updateElertsTokenRequestData: UpdateElertsTokenRequestData): Response<Data> {
        return remoteStore.updateElertsToken(updateElertsTokenRequestData)
    }

    override suspend fun signIn2FA(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse> {
        return remoteStore.signIn2FA(mfaValidateRequest)
    }

    override suspend fun setup2FA(mfaSetupRequest: MFASetupRequest): Response<MFASetupResponse> {
        return remoteStore.setup2FA(mfaSetupRequest)
    }

    override suspend fun resendVerificationCode(mfaVerRequest: MFAValidateRequest): Response<Any> {
        return remoteStore.resendVerificationCode(mfaVerRequest)
    }

    override suspend fun update2FAConfig(configPair: ConfigPair): Response<Any> {
        return remoteStore.update2FAConfig(configPair)
    }

    override suspend fun getMFAConfig(): Response<MFAConfigResponse> {
        return remoteStore.getMFAConfig()
    }

    /**
     * Forwards to the store's resendVerificationEmail. The two method names differ, so a search
     * for one will not find the other.
     */
    override suspend fun resentVerificationEmail(): Response<Any> {
        return remoteStore.resendVerificationEmail()
    }

    override suspend fun registerNewUser(signUpRequestValue: SignUpRequestValue): Response<Any> =
        remoteStore.registerNewUser(signUpRequestValue)

    override suspend fun changePin(changePinRequest: ChangePinRequest): Response<ChangePinData> =
        remoteStore.changePin(changePinRequest)

    override suspend fun loginToVelocia(velociaLoginRequest: VelociaLoginRequest): Response<VelociaLoginData> =
        remoteStore.loginToVelocia(velociaLoginRequest)

    /**
     * Takes the same MFAValidateRequest type as signIn2FA and resendVerificationCode. Which server
     * check runs depends only on which store method is called.
     */
    override suspend fun validatePIN(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse> =
        remoteStore.validatePIN(mfaValidateRequest)

    override fun getUserAsync(): Deferred<ApiResponse<UserProfileData>> {
        return remoteStore.getUserAsync()
    }

    override fun updateUserAsync(params: Map<String, @JvmSuppressWildcards Any>): Deferred<BMResponse> {
        return remoteStore.updateUserAsync(params)
    }

    /**
     * A null params map is forwarded as null, and the store decides how that is sent.
     */
    override fun changePassword(params: Map<String, String>?): Deferred<BMResponse> {
        return remoteStore.changePassword(params)
    }

    /**
     * Unlike the other calls, this returns an RxJava Observable, so its result reaches the caller
     * only through a subscription.
     */
    override fun submitVoucherCode(params: Map<String, String>): Observable<BMResponse> {
        return remoteStore.submitVoucherCode(params)
    }

    /**
     * The return type is inferred from the store call, Response<Any>, so it follows that store
     * method's declared signature.
     */
    override suspend fun resetPassword(params: MutableMap<String, String>) = remoteStore.resetPassword(params)

    override suspend fun getOauthToken(signInRequestValue: SignInRequestValue): Response<SignInResponse> =
        remoteStore.getOauthToken(signInRequestValue)
}
