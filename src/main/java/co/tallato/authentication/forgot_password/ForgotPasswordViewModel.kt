/*
 * Holds form and request state for the forgot-password screen. getFormData publishes the
 * configured form list, and resetPassword runs the use case in a coroutine on uiScope. The outcome
 * is reported through isLoading, errorLiveData and isResetPasswordSuccessful.
 */
package co.tallato.authentication.forgot_password

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.authentication.ResetPasswordUseCase
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
        private val resetPasswordUseCase: ResetPasswordUseCase,
        private val confHelper: ConfHelper
) : BaseViewModel() {

    /**
     * Set to true only on success and never reset, so success is final for this view model.
     */
    var isResetPasswordSuccessful: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
        private set

    val formData: MutableLiveData<List<Formly>> by lazy {
        MutableLiveData<List<Formly>>()
    }

    var isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
        private set

    fun getFormData() {
        formData.value = confHelper.forgotPasswordForms
    }

    fun resetPassword(params: Map<String, String>) {

        uiScope.launch {
            // Only one request at a time
            if (isLoading.value != false) return@launch

            isLoading.value = true

            val requestValues = resetPasswordUseCase.ResetPasswordRequestValues(params)
            // Any result that is not a Failure counts as success.
            when (val result = resetPasswordUseCase(requestValues)) {
                is Result.Failure -> {
                    // Only the first error is published.
                    errorLiveData.value = result.bmError.first()
                    // Loading is cleared on both branches, so the guard above accepts a retry
                    // after a failure.
                    isLoading.value = false
                }
                else -> {
                    isResetPasswordSuccessful.value = true
                    isLoading.value = false
                }
            }
        }
    }
}
