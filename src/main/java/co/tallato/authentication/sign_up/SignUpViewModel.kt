/*
 * Runs the sign-up flow. The form comes from the configuration. Each edited field passes through
 * updateLoginModel, so only the login fields are kept. signUp posts the submitted map with any
 * captcha and security answers. On success it signs in with the kept fields and hands the token to
 * TallatoSDK. The outcome arrives as userData for a ready account, isEmailVerificationSent when
 * the server asks for verification, or errorLiveData.
 */
package co.tallato.authentication.sign_up

import android.util.Pair
import androidx.lifecycle.MutableLiveData
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseViewModel
import co.tallato.captcha.HCaptchaHelper
import co.tallato.domain.interactor.authentication.RegisterUserUseCase
import co.tallato.domain.interactor.authentication.ResendVerificationEmailUseCase
import co.tallato.domain.interactor.authentication.SignInUseCase
import co.tallato.domain.model.authentication.CaptchaDetails
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignUpRequestValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.data.userAccount.UserAccountRepository
import co.tallato.sdk.model.common.User
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import com.hcaptcha.sdk.HCaptchaTokenResponse
import kotlinx.coroutines.launch
import java.util.GregorianCalendar
import java.util.TreeMap

/**
 * Creates the account from the sign-up form, then signs the new user in; when the organisation
 * wants the e-mail verified first, it reports that instead.
 */
class SignUpViewModel(
    private val confHelper: ConfHelper,
    private val registerUser: RegisterUserUseCase,
    private val signIn: SignInUseCase,
    private val resendVerificationEmail: ResendVerificationEmailUseCase,
    private val userAccountRepository: UserAccountRepository
) : BaseViewModel() {

    /**
     * Login fields kept from the form before signUp; they are read only after registration
     * succeeds.
     */
    private val loginParams = TreeMap<String, String>()

    val formData = MutableLiveData<List<Formly>?>()

    val isEmailVerificationSent = MutableLiveData<Boolean?>()

    val isEmailVerificationSuccessful = MutableLiveData<Boolean?>()

    val userData = MutableLiveData<User?>()

    /**
     * Set by the screen before signUp; when null, no answers are added to the request.
     */
    var securityQuestions: ArrayList<SecurityQuestionInfo>? = null

    fun logAccessTime() {
        // Stores the current time as the last access time.
        userAccountRepository.insertOrUpdateLastAccessTime(GregorianCalendar())
    }

    fun getFormData() {
        formData.value = confHelper.getSignUpForms()
    }

    /**
     * Keeps the fields the sign-in after registration needs.
     */
    fun updateLoginModel(input: Pair<Formly, String>) {
        when (input.first.key) {
            "username", "password", "email" -> loginParams[input.first.key] = input.second.trim()
        }
    }

    fun signUp(params: MutableMap<String, Any?>, captcha: HCaptchaTokenResponse?, analyticsPlatformAdapter: AnalyticsPlatformAdapter) {
        // A copy, so the added captcha and question entries do not change the caller's map;
        // insertion order is kept.
        val body = LinkedHashMap(params)
        captcha?.let {
            // The captcha token is marked used as soon as it is put into this request.
            it.markUsed()
            body["captcha_details"] = CaptchaDetails("HCAPTCHA",
                HCaptchaHelper.getCaptchaParams(it.tokenResult, confHelper.hCaptchaSiteKey ?: ""))
            analyticsPlatformAdapter.captchaVerification("signup", "", "success", "")
        }
        securityQuestions?.let { questions ->
            body["security_questions"] = questions.map { mapOf("id" to it.id, "answer" to it.answer) }
        }
        uiScope.launch {
            when (val result = registerUser(SignUpRequestValue(body))) {
                is Result.Success -> signInNewUser(emailVerificationRequired(result.data))
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> Unit
            }
        }
    }

    /**
     * True only when the reply data is a map whose email_verification_required entry is exactly
     * true; any other shape counts as not required.
     */
    private fun emailVerificationRequired(data: Any?): Boolean =
        (data as? Map<*, *>)?.get("email_verification_required") == true

    /**
     * The new user is signed in even when the e-mail still needs verifying, so that the
     * verification e-mail can be sent again; the screen then signs out.
     */
    private suspend fun signInNewUser(emailVerificationRequired: Boolean) {
        // The username is preferred; without one, the email is used as the login name.
        val username = loginParams["username"] ?: loginParams["email"].orEmpty()
        when (val result = signIn(SignInRequestValue(username, loginParams["password"].orEmpty()))) {
            is Result.Success -> TallatoSDK.doLogin(result.data?.accessToken.orEmpty()).subscribe({
                if (emailVerificationRequired) isEmailVerificationSent.value = true else userData.value = it.user
            }, {
                errorLiveData.value = BMError(0, it.message ?: "")
            })
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> Unit
        }
    }

    fun resendVerificationEmail() {
        uiScope.launch {
            // Any result that is not a Failure counts as success, including states other than
            // Success.
            isEmailVerificationSuccessful.value = resendVerificationEmail(null) !is Result.Failure
        }
    }

    /**
     * The credential kept behind biometrics, in the same "email-password" form as the
     * change-password screen's.
     */
    fun getFormattedLoginCredential(): String = "${loginParams["email"]}-${loginParams["password"]}"
}
