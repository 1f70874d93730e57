/*
 * Loads fare caps for one fare medium in uiScope and publishes each state through a single
 * LiveData, which the screen reads read-only through getFareCappingData.
 */
package co.tallato.init_fare_capping

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.init_fare_capping.GetInitFareCappingUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import kotlinx.coroutines.launch

/**
 * The fare caps running on one fare medium.
 */
class InitFareCappingViewModel(private val getInitFareCappingUseCase: GetInitFareCappingUseCase) : BaseViewModel() {

    private val fareCappingData = MutableLiveData<Result<InitFareCappingData>>()

    fun getFareCappingData(): LiveData<Result<InitFareCappingData>> = fareCappingData

    fun loadFareCappings(fareMediumId: String) = uiScope.launch {
        // Observers see Loading first, then whatever Result the use case returns.
        fareCappingData.value = Result.Loading
        fareCappingData.value = getInitFareCappingUseCase(fareMediumId)
    }
}
