/*
 * Hands both requests straight to their use cases and returns each use case's LiveData; it keeps
 * no state of its own.
 */
package co.tallato.transfer_virtual_card

import androidx.lifecycle.LiveData
import co.tallato.domain.interactor.fare_medium.GetAllVirtualCardsUseCase
import co.tallato.domain.interactor.fare_medium.TransferVirtualCardUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The user's virtual cards, and moving one of them to this device. */
class TransferVirtualCardViewModel @Inject constructor(
    private val getAllVirtualCardsUseCase: GetAllVirtualCardsUseCase,
    private val transferVirtualCardUseCase: TransferVirtualCardUseCase
) : ViewModel() {

    fun getVirtualCards(): LiveData<Result<List<FareMedium>>> = getAllVirtualCardsUseCase.getLiveData(Unit)

    /**
     * The cast widens the result type to Result<*>; it is unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    fun transferVirtualCard(uuid: String): LiveData<Result<*>> = transferVirtualCardUseCase.getLiveData(uuid) as LiveData<Result<*>>
}
