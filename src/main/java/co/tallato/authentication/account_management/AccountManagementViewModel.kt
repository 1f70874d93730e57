/*
 * Supplies the account management screen with form definitions read from configuration, the
 * current user as LiveData, and a call to update the user. updateUser writes captcha details into
 * the map the caller passed in, then hands that same map to the update use case, so the caller's
 * map is changed.
 */
package co.tallato.authentication.account_management

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import co.tallato.captcha.HCaptchaHelper
import co.tallato.domain.interactor.authentication.GetUser
import co.tallato.domain.interactor.authentication.UpdateUser
import co.tallato.domain.interactor.authentication.UpdateUserRequestValues
import co.tallato.domain.model.authentication.CaptchaDetails
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.common.api_response_data.UserProfileData
import co.tallato.helpers.ConfHelper

import com.hcaptcha.sdk.HCaptchaTokenResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountManagementViewModel (val confHelper: ConfHelper,
                                  private val updateUser: UpdateUser,
                                  private val getUser: GetUser
): ViewModel() {

    /**
     * The configuration is read on the IO dispatcher, so callers must be inside a coroutine, and
     * the call returns once the forms are loaded.
     */
    suspend fun getFormly(): List<Formly> = withContext(Dispatchers.IO) {
        confHelper.getAccountManagementForms()
    }

    fun getUser() = getUser.getLiveData(null)

    fun updateUser(params: MutableMap<String, Any?>, captchaResponse: HCaptchaTokenResponse?): LiveData<Result<UserProfileData>> {
        if (captchaResponse != null) {
            // The captcha_details entry is added only when a captcha token was received; it is
            // tagged HCAPTCHA and built from the token and the configured site key.
            params["captcha_details"] = CaptchaDetails(
                "HCAPTCHA",
                HCaptchaHelper
                    .getCaptchaParams(
                            captchaResponse.tokenResult,
                            confHelper.getHCaptchaSiteKey() ?: ""
                    )
            )
        }
        return updateUser.getLiveData(UpdateUserRequestValues(params))
    }

}
