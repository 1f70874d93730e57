/*
 * Sends a PIN change with its confirmation and reports the outcome through three LiveData.
 * displayLoading brackets the request, resultData becomes true on success, and errorData gets the
 * first error on failure.
 */
package co.tallato.authentication.manage_pin

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.authentication.ChangePinRequest
import co.tallato.domain.interactor.authentication.ChangePinUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import kotlinx.coroutines.launch

class ManagePinViewModel(private val changePinUseCase: ChangePinUseCase) : BaseViewModel() {

    val displayLoading = MutableLiveData<Boolean?>()

    val errorData = MutableLiveData<BMError?>()

    val resultData = MutableLiveData<Boolean?>()

    fun changePin(pin: String, confirmPin: String) {
        displayLoading.value = true
        uiScope.launch {
            val result = changePinUseCase(ChangePinRequest(pin, confirmPin))
            // Loading is cleared before the outcome is posted, whatever the result.
            displayLoading.value = false
            when (result) {
                is Result.Success -> resultData.value = true
                is Result.Failure -> errorData.value = result.bmError.first()
                else -> Unit
            }
        }
    }
}
