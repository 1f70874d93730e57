/*
 * Declares the remote side of the authentication and account calls that
 * AuthenticationRepositoryImpl forwards to one for one. The members mix three async styles:
 * suspending functions returning Response, Deferred results, and one RxJava Observable. An
 * implementation must keep each member's style so that the repository overrides, which return
 * these values directly, still compile.
 */
package co.tallato.data.authentication.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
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
import co.tallato.sdk.remote_config.ConfigPair
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * Interface class for all of the authentication-related API calls
 * @see AuthenticationRepository
 */
interface AuthenticationRemoteEntityStore : RemoteEntityStore {
    suspend fun getOauthToken(signInRequestValue: SignInRequestValue): Response<SignInResponse>

    /**
     * Returns a Deferred instead of suspending, so callers await it. The profile comes wrapped in
     * ApiResponse rather than Response.
     */
    fun getUserAsync(): Deferred<ApiResponse<UserProfileData>>

    fun updateUserAsync(params: Map<String, @JvmSuppressWildcards Any>): Deferred<BMResponse>

    fun deleteAccountAsync(cardUuid: String?): Deferred<BMResponse>

    /**
     * params is nullable here and in the repository, so implementations must accept a null map.
     */
    fun changePassword(params: Map<String, String>?): Deferred<BMResponse>

    fun submitVoucherCode(params: Map<String, String>): Observable<BMResponse>

    /**
     * validatePIN, signIn2FA and resendVerificationCode all take MFAValidateRequest. Only the
     * first two return MFAValidateResponse.
     */
    suspend fun validatePIN(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse>

    /**
     * Takes a MutableMap, so an implementation is allowed to modify the caller's map.
     */
    suspend fun resetPassword(params: MutableMap<String, String>): Response<Any>

    suspend fun loginToVelocia(velociaLoginRequest: VelociaLoginRequest): Response<VelociaLoginData>

    suspend fun registerNewUser(signUpRequestValue: SignUpRequestValue): Response<Any>

    suspend fun updateElertsToken(updateElertsTokenRequestData: UpdateElertsTokenRequestData): Response<Data>

    suspend fun changePin(changePinRequest: ChangePinRequest): Response<ChangePinData>

    suspend fun signIn2FA(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse>

    suspend fun setup2FA(mfaSetupRequest: MFASetupRequest): Response<MFASetupResponse>

    suspend fun resendVerificationCode(mfaVerRequest: MFAValidateRequest): Response<Any>

    suspend fun update2FAConfig(configPair: ConfigPair): Response<Any>

    suspend fun getMFAConfig(): Response<MFAConfigResponse>

    suspend fun resendVerificationEmail(): Response<Any>

}
