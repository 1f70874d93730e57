/*
 * Loads both pass stores through one use case and publishes them as two LiveData lists, with
 * separate loading flags for the list fetch and for a transfer. Both operations run in uiScope and
 * write LiveData directly. A successful transfer calls getPasses again, so both lists refresh
 * after each move.
 */
package co.tallato.ticket_storage

import androidx.lifecycle.MutableLiveData

import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.ticket_storage.GetStoredPassesUseCase
import co.tallato.domain.interactor.ticket_storage.TransferPassUseCase
import co.tallato.domain.model.common.Result
import co.tallato.sdk.Pass
import co.tallato.sdk.model.ticket_storage.TicketStorageData

import kotlinx.coroutines.launch

/**
 * The passes on this device and in the cloud, and moving one from one store to the other.
 */
class TicketStorageViewModel(
    private val getStoredPassesUseCase: GetStoredPassesUseCase,
    private val transferPassUseCase: TransferPassUseCase
) : BaseViewModel() {

    /**
     * Mutable copies of the loaded lists. After a success, missing data or a missing list becomes
     * an empty list, never null.
     */
    val devicePassesLiveData = MutableLiveData<MutableList<TicketStorageData>>()
    val cloudPassesLiveData = MutableLiveData<MutableList<TicketStorageData>>()
    val isLoading = MutableLiveData<Boolean>()
    val isPassTransferInProgress = MutableLiveData<Boolean>()

    fun getPasses() {
        uiScope.launch {
            isLoading.value = true
            val result = getStoredPassesUseCase(Unit)
            // Cleared before the result is inspected, so it returns to false on failure too.
            isLoading.value = false
            // On failure only the first error is posted. Any other result kind leaves the lists
            // untouched.
            when (result) {
                is Result.Success -> {
                    devicePassesLiveData.value = result.data?.devicePasses?.toMutableList() ?: mutableListOf()
                    cloudPassesLiveData.value = result.data?.cloudPasses?.toMutableList() ?: mutableListOf()
                }
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> Unit
            }
        }
    }

    /**
     * Once the server has moved the pass the lists are loaded again, so both show where it is now.
     */
    fun transferPass(pass: Pass, target: Int) {
        uiScope.launch {
            isPassTransferInProgress.value = true
            // Asks the server to move the pass, identified by its uuid, to target, one of the
            // TicketStorageTargetType values.
            val result = transferPassUseCase(TransferPassUseCase.RequestValues(pass.uuid, target))
            // Turns false before the reload starts; the reload then drives isLoading on its own.
            isPassTransferInProgress.value = false
            when (result) {
                is Result.Success -> getPasses()
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> Unit
            }
        }
    }
}
