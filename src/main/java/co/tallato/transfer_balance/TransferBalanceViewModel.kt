/*
 * Loads the user's fare cards and the per-card limit, then submits transfers and reports each
 * outcome through LiveData. displayLoading names the operation that is running and returns to
 * CONTENT when it ends, on success or failure. The card list comes from an Rx single that
 * onCleared unsubscribes. The limit and the transfer run as coroutines in viewModelScope, which is
 * cancelled with the ViewModel.
 */
package co.tallato.transfer_balance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.fare_medium.GetAutoLoadConfigUseCase
import co.tallato.domain.interactor.fare_medium.GetFareMedia
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.interactor.fare_medium.TransferBalanceUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import kotlinx.coroutines.launch
import rx.SingleSubscriber
import javax.inject.Inject

/** Moves stored value between two of the user's fare cards, up to the most a card may hold. */
class TransferBalanceViewModel @Inject constructor(
    private val getFareMedia: GetFareMedia,
    private val getAutoLoadConfigUseCase: GetAutoLoadConfigUseCase,
    private val transferBalanceUseCase: TransferBalanceUseCase
) : ViewModel() {

    enum class DisplayState { TRANSFERRING_BALANCE, GETTING_FARE_MEDIUM_LIST, CONTENT }

    val displayLoading = MutableLiveData<DisplayState>()
    val fareMediumList = MutableLiveData<List<FareMedium>?>()
    val errorLiveData = MutableLiveData<BMError>()
    val transferBalanceStatus = MutableLiveData<Boolean>()

    /** The most a card may hold, in cents. */
    var maxCardLimit = Int.MAX_VALUE
        /**
         * Stays Int.MAX_VALUE, so no limit applies, until getAutoLoadConfig reads a positive
         * limit. A zero, negative or null limit, or a failed request, leaves it unchanged.
         */
        private set

    fun getFareMediums() {
        displayLoading.value = DisplayState.GETTING_FARE_MEDIUM_LIST
        getFareMedia.singleExecute(null, object : SingleSubscriber<List<FareMedium>>() {
            override fun onSuccess(value: List<FareMedium>?) {
                displayLoading.value = DisplayState.CONTENT
                fareMediumList.value = value
            }

            override fun onError(error: Throwable) {
                displayLoading.value = DisplayState.CONTENT
                // Wraps the throwable with code 0; a throwable without a message gives an empty
                // text.
                errorLiveData.value = BMError(0, error.message ?: "")
            }
        })
    }

    fun getAutoLoadConfig() {
        viewModelScope.launch {
            val result = getAutoLoadConfigUseCase(Unit)
            if (result is Result.Success) result.data?.maxCardLimit?.takeIf { it > 0 }?.let { maxCardLimit = it }
        }
    }

    fun transferBalance(from: String, to: String, amount: Int, isCommuterBenefit: Boolean) {
        // Set before launch, so the state shows at once, before the request is sent.
        displayLoading.value = DisplayState.TRANSFERRING_BALANCE
        viewModelScope.launch {
            val result = transferBalanceUseCase(TransferBalanceRequestData(from, to, amount, isCommuterBenefit))
            displayLoading.value = DisplayState.CONTENT
            // Success sets the status to true. A failure posts only its first error, and nothing
            // when its error list is empty.
            when (result) {
                is Result.Success -> transferBalanceStatus.value = true
                is Result.Failure -> result.bmError.firstOrNull()?.let { errorLiveData.value = it }
                else -> Unit
            }
        }
    }

    override fun onCleared() {
        // Stops any pending card-list request, so its callbacks no longer write to this ViewModel
        // after it is cleared.
        getFareMedia.unsubscribe()
    }
}
