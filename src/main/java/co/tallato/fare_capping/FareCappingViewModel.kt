/*
 * Fetches the account's fare caps through the use case in uiScope and publishes the list, a
 * loading flag and the first error of a failure as LiveData for the screen.
 */
package co.tallato.fare_capping

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.fare_capping.GetFareCappingUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_capping.FareCapping
import kotlinx.coroutines.launch

/**
 * The account's progress towards each of its fare caps.
 */
class FareCappingViewModel(private val getFareCappingUseCase: GetFareCappingUseCase) : BaseViewModel() {

    val fareCappingLiveData = MutableLiveData<List<FareCapping>>()
    val loadingLiveData = MutableLiveData<Boolean>()

    fun loadFareCapping() = uiScope.launch {
        loadingLiveData.value = true
        val result = getFareCappingUseCase(null)
        // The flag is cleared before the result is checked, so it drops on success and failure
        // alike; a success with no data publishes an empty list.
        loadingLiveData.value = false
        when (result) {
            is Result.Success -> fareCappingLiveData.value = result.data?.fareCappings ?: emptyList()
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> {}
        }
    }
}
