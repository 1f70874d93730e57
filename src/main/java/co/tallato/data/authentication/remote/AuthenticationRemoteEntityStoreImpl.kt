/*
 * Implements the authentication remote store by forwarding each call to the accounts APIs held by
 * AccountRestApiStore, with one voucher call on the RxJava API. Suspend methods return the
 * server's Response as is. The Deferred methods wrap the call in GlobalScope.async and substitute
 * an empty ApiResponse or BMResponse when the awaited result is null. Map-based bodies are
 * serialised by the private json helper.
 */
package co.tallato.data.authentication.remote

import android.app.Application
import co.tallato.data.net.AccountRestApi
import co.tallato.data.net.CoroutineAccountApi
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.AccountRestApiStore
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
import com.google.gson.Gson
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable

/**
 * The authentication calls, all on the accounts server. Maps and request values become the JSON
 * bodies the server reads.
 */
class AuthenticationRemoteEntityStoreImpl(
    accountRestApi: AccountRestApi,
    overtureRestApi: OvertureRestApi,
    application: Application,
    coroutineAccountApi: CoroutineAccountApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : AccountRestApiStore(application, accountRestApi, overtureRestApi, coroutineAccountApi, coroutineOvertureApi),
    AuthenticationRemoteEntityStore {

    /**
     * Username and password go in first and the extras are added after them. Map plus keeps the
     * right-hand value on a duplicate key, so an extras entry keyed username or password replaces
     * the typed value.
     */
    override suspend fun getOauthToken(signInRequestValue: SignInRequestValue): Response<SignInResponse> =
        coroutineAccountApi.getLoginOAuthToken(
            mapOf("username" to signInRequestValue.username, "password" to signInRequestValue.password) +
                signInRequestValue.extras
        )

    /**
     * Runs in GlobalScope, so the request is not cancelled with any caller's scope. A null result
     * from the await becomes an empty ApiResponse rather than null.
     */
    override fun getUserAsync(): Deferred<ApiResponse<UserProfileData>> = GlobalScope.async {
        coroutineAccountApi.getUserAsync().await() ?: ApiResponse()
    }

    /**
     * Same pattern as getUserAsync: params become a JSON body, and a null result becomes an empty
     * BMResponse.
     */
    override fun updateUserAsync(params: Map<String, Any>): Deferred<BMResponse> = GlobalScope.async {
        coroutineAccountApi.updateUserAsync(json(params)).await() ?: BMResponse()
    }

    /**
     * Sends an empty map when cardUuid is null, and a single entry otherwise; for example, null
     * gives {} and "abc" gives {card_uuid=abc}.
     */
    override fun deleteAccountAsync(cardUuid: String?): Deferred<BMResponse> = GlobalScope.async {
        val request = mutableMapOf<String, String>()
        cardUuid?.let { request["card_uuid"] = it }
        coroutineAccountApi.deleteAccountAsync(request).await() ?: BMResponse()
    }

    /**
     * A null params map is sent as an empty mutable map, so the call is still made without
     * arguments.
     */
    override fun changePassword(params: Map<String, String>?): Deferred<BMResponse> = GlobalScope.async {
        coroutineAccountApi.changePasswordAsync(params.orEmpty().toMutableMap()).await() ?: BMResponse()
    }

    /**
     * The only call here on the RxJava accounts API. The Observable is returned unsubscribed, so
     * nothing is sent until the caller subscribes.
     */
    override fun submitVoucherCode(params: Map<String, String>): Observable<BMResponse> =
        accountRestApi.submitVoucherCode(params)

    override suspend fun validatePIN(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse> =
        coroutineAccountApi.validatePIN(mfaValidateRequest)

    override suspend fun resetPassword(params: MutableMap<String, String>): Response<Any> =
        coroutineAccountApi.resetPassword(params)

    override suspend fun loginToVelocia(velociaLoginRequest: VelociaLoginRequest): Response<VelociaLoginData> =
        coroutineAccountApi.loginToVelocia(velociaLoginRequest)

    /**
     * Only the request value's params map is serialised into the body; nothing else in
     * SignUpRequestValue is sent.
     */
    override suspend fun registerNewUser(signUpRequestValue: SignUpRequestValue): Response<Any> =
        coroutineAccountApi.register(json(signUpRequestValue.params))

    override suspend fun updateElertsToken(updateElertsTokenRequestData: UpdateElertsTokenRequestData): Response<Data> =
        coroutineAccountApi.updateElertsToken(updateElertsTokenRequestData)

    override suspend fun changePin(changePinRequest: ChangePinRequest): Response<ChangePinData> =
        coroutineAccountApi.changePin(changePinRequest)

    override suspend fun signIn2FA(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse> =
        coroutineAccountApi.signIn2FA(mfaValidateRequest)

    override suspend fun setup2FA(mfaSetupRequest: MFASetupRequest): Response<MFASetupResponse> =
        coroutineAccountApi.setup2FA(mfaSetupRequest)

    override suspend fun resendVerificationCode(mfaVerRequest: MFAValidateRequest): Response<Any> =
        coroutineAccountApi.resendVerificationCode(mfaVerRequest)

    override suspend fun update2FAConfig(configPair: ConfigPair): Response<Any> =
        coroutineAccountApi.update2FAConfig(configPair)

    override suspend fun getMFAConfig(): Response<MFAConfigResponse> = coroutineAccountApi.getMFAConfig()

    override suspend fun resendVerificationEmail(): Response<Any> = coroutineAccountApi.resendVerificationEmail()

    /**
     * Builds the body with a new Gson instance per call and marks it as UTF-8 JSON.
     */
    private fun json(params: Map<String, Any?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
}
