package co.tallato.authentication.signin

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.authentication.SignInUseCase
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.launch
import java.util.TreeMap

/**
 * Collects the login fields, signs in on the accounts server and hands the token to TallatoSDK,
 * which keeps it and loads the signed-in user.
 */
class SignInViewModel(private val signInUseCase: SignInUseCase) : BaseViewModel() {

    private val loginParams = TreeMap<String, String>()

    val isLoading = MutableLiveData<Boolean>().apply { value = false }

    val isSignedIn = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Only the username, password and email fields are kept.
     */
    fun updateLoginModel(key: String, value: String) {
        if (key == "username" || key == "password" || key == "email") {
            loginParams[key] = value.trim()
        }
    }

    /**
     * A social provider's data is merged over the form fields.
     */
    fun updateLoginModelFromSocialSignin(data: Map<String, String>) {
        loginParams.putAll(data)
    }

    fun signIn() {
        if (isLoading.value == true) return
        isLoading.value = true
        uiScope.launch {
            val username = loginParams["username"] ?: loginParams["email"].orEmpty()
            val extras = loginParams.filterKeys { it != "username" && it != "email" && it != "password" }
            when (val result = signInUseCase(SignInRequestValue(username, loginParams["password"].orEmpty(), extras))) {
                is Result.Success -> keepToken(result.data?.accessToken)
                is Result.Failure -> onError(result.bmError.first())
                else -> Unit
            }
        }
    }

    private fun keepToken(token: String?) {
        if (token.isNullOrEmpty()) {
            onError(BMError(401, ""))
            return
        }
        TallatoSDK.doLogin(token).subscribe({
            isLoading.value = false
            isSignedIn.value = true
        }, {
            onError(BMError(0, it.message ?: ""))
        })
    }

    /**
     * A failed sign-in forgets its fields, so a social provider's data is not sent with the next
     * e-mail sign-in (each sign-in sets its own fields first).
     */
    private fun onError(error: BMError) {
        loginParams.clear()
        isLoading.value = false
        errorLiveData.value = error
    }
}
