/*
 * Declares the account, sign-in, MFA, profile and photo endpoints as a Retrofit service interface.
 * Each method makes one HTTP request: its annotation gives the verb and path, and the configured
 * converter serializes any @Body argument. Most methods are suspend functions that return Response
 * directly. changePasswordAsync, updateUserAsync, getUserAsync and deleteAccountAsync instead
 * return a Deferred at once, so they need a Retrofit call adapter that produces Deferred. Every
 * path starts with a slash, so Retrofit resolves it against the host of the base URL and drops any
 * path the base URL carries.
 */
package co.tallato.data.net

import co.tallato.domain.interactor.agency.AgencyListResponse
import co.tallato.domain.interactor.authentication.ChangePinRequest
import co.tallato.domain.interactor.authentication.VelociaLoginRequest
import co.tallato.domain.model.authentication.ChangePinData
import co.tallato.domain.model.authentication.SignInResponse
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
import co.tallato.domain.model.delete_account.OrganizationListResponse
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.domain.interactor.userphoto.UserPhotoResponse
import co.tallato.domain.model.userphoto.UserPhoto
import co.tallato.sdk.remote_config.ConfigPair

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface CoroutineAccountApi {

    @POST("/users/login")
    suspend fun getLoginOAuthToken(@Body login: Map<String, @JvmSuppressWildcards Any>): Response<SignInResponse>

    /**
     * A RequestBody is sent as is and skips the converter, so the caller fixes both the content
     * and its media type. updateUserAsync sends the same kind of body to the same path, but with
     * PUT.
     */
    @POST("/users")
    suspend fun register(@Body params: RequestBody): Response<Any>

    @PUT("/mfa/resend")
    suspend fun resendVerificationCode(@Body mfaVerRequest: MFAValidateRequest): Response<Any>

    @GET("/organizations")
    suspend fun getAgencyList(): Response<AgencyListResponse>

    @POST("/users/reset_password_request")
    suspend fun resetPassword(@Body params: MutableMap<String, String>): Response<Any>

    @POST("/third_party/velocia/users/sign_in")
    suspend fun loginToVelocia(@Body velociaLoginRequest: VelociaLoginRequest): Response<VelociaLoginData>

    @PUT("/mfa/user/config")
    suspend fun update2FAConfig(@Body configPair: ConfigPair): Response<Any>

    @POST("/mfa/setup")
    suspend fun setup2FA(@Body mfaSetupRequest: MFASetupRequest): Response<MFASetupResponse>

    /**
     * signIn2FA and validatePIN send the same MFAValidateRequest and get the same response type,
     * differing only in path. resendVerificationCode also reuses that request type.
     */
    @POST("/mfa/signin")
    suspend fun signIn2FA(@Body mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse>

    /**
     * Takes no body, whereas deleteAccountAsync reaches a different path with POST and a body.
     */
    @DELETE("/users/delete")
    suspend fun deleteAccount(): Response<Any>

    @PUT("/users/useraccountdata")
    suspend fun updateElertsToken(@Body updateElertsTokenRequestData: UpdateElertsTokenRequestData): Response<Data>

    @GET("/mfa/otp/config")
    suspend fun getMFAConfig(): Response<MFAConfigResponse>

    @POST("/mfa/validate")
    suspend fun validatePIN(@Body mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse>

    @PUT("/users/change_password")
    fun changePasswordAsync(@Body params: MutableMap<String, String>): Deferred<BMResponse?>

    @PUT("/users/update_phone_pin")
    suspend fun changePin(@Body changePinRequest: ChangePinRequest): Response<ChangePinData>

    @GET("/users/organizations")
    suspend fun getOrganizationList(): Response<OrganizationListResponse>

    @PUT("/users")
    fun updateUserAsync(@Body params: RequestBody): Deferred<BMResponse?>

    @POST("/users/resend_account_verification")
    suspend fun resendVerificationEmail(): Response<Any>

    /**
     * The Deferred result type is nullable, so callers that await it must handle null.
     */
    @GET("/users/self")
    fun getUserAsync(): Deferred<ApiResponse<UserProfileData>?>

    @POST("/users/deactivate")
    fun deleteAccountAsync(@Body request: MutableMap<String, String>): Deferred<BMResponse?>

    @GET("/users/security_questions")
    suspend fun getSecurityQuestions(): Response<SecurityQuestionsResponse>

    @PUT("/users/security_questions")
    suspend fun saveSecurityQuestions(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<SecurityQuestionsResponse>

    @GET("/users/photo")
    suspend fun getUserPhoto(): Response<UserPhotoResponse>

    @POST("/users/photo")
    suspend fun setUserPhoto(@Body userPhoto: UserPhoto): Response<UserPhotoResponse>
}
