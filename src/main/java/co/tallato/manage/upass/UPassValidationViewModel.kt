/*
 * Runs two coroutine calls in viewModelScope, one loading institutions and one checking
 * eligibility. Each sets displayState to its own busy value, awaits its use case, returns
 * displayState to IDLE, and then publishes either the data or the first error. Both calls share
 * displayState and errorLiveData. If one starts while the other runs, whichever finishes first
 * sets IDLE.
 */
package co.tallato.manage.upass

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.manage.GetInstitutionListUseCase
import co.tallato.domain.interactor.manage.UPassVerificationUseCaseValue
import co.tallato.domain.interactor.manage.VerifyUPassEligibilityUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.manage.Institution
import co.tallato.domain.model.manage.UPassEligibilityResponseData
import kotlinx.coroutines.launch

/**
 * The student-pass check: the user's institutions, then the eligibility of one fare medium at one
 * of them.
 */
class UPassValidationViewModel(
        private val getInstitutionListUseCase: GetInstitutionListUseCase,
        private val verifyUPassEligibilityUseCase: VerifyUPassEligibilityUseCase
) : ViewModel() {

    enum class DisplayState { LOADING_INSTITUTION, VERIFYING_ELIGIBILITY, IDLE }

    /**
     * Holds no value until the first call, so observers see nothing before LOADING_INSTITUTION or
     * VERIFYING_ELIGIBILITY.
     */
    val displayState = MutableLiveData<DisplayState>()
    val errorLiveData = MutableLiveData<BMError?>()
    val institutionList = MutableLiveData<List<Institution>?>()
    /**
     * Holds the data of the last successful check. A Success whose data is null stores null.
     */
    val verificationStatus = MutableLiveData<UPassEligibilityResponseData?>()

    fun getInstitutionList() {
        displayState.value = DisplayState.LOADING_INSTITUTION
        viewModelScope.launch {
            val result = getInstitutionListUseCase(1)
            // IDLE is set before the result is examined, so the busy state ends on success and
            // failure alike.
            displayState.value = DisplayState.IDLE
            when (result) {
                is Result.Success -> institutionList.value = result.data?.institutions
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> {}
            }
        }
    }

    /** No registration code is asked of the user; an empty one is sent. */
    fun verifyEligibility(institutionId: String, fareMediumUuid: String) {
        displayState.value = DisplayState.VERIFYING_ELIGIBILITY
        viewModelScope.launch {
            val result = verifyUPassEligibilityUseCase(UPassVerificationUseCaseValue(institutionId, fareMediumUuid, ""))
            displayState.value = DisplayState.IDLE
            when (result) {
                is Result.Success -> verificationStatus.value = result.data
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> {}
            }
        }
    }
}
