/*
 * Deletes an autoload through one of two use cases, chosen on each call, and forwards every result
 * into the single deleteResult LiveData the screen observes. A non-null walletUuid selects the
 * wallet use case. Otherwise fareMediumId must be non-null, or the !! throws.
 */
package co.tallato.autoload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCase
import co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCaseValue
import co.tallato.domain.interactor.autoload.DeleteFareMediumAutoloadUseCase
import co.tallato.domain.interactor.autoload.GetAutoLoadForFareMediumRequestValue
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.common.Result
import javax.inject.Inject

/** Removes the autoload of a wallet or, without a wallet, of a fare card. */
class AutoloadViewModel @Inject constructor(
    private val deleteFareMediumAutoloadUseCase: DeleteFareMediumAutoloadUseCase,
    private val deleteAutoLoadForWalletUseCase: DeleteAutoLoadForWalletUseCase
) : ViewModel() {

    val deleteResult = MediatorLiveData<Result<DeleteAutoload>>()

    fun deleteAutoload(fareMediumId: String?, walletUuid: String?) {
        val result: LiveData<Result<DeleteAutoload>> = if (walletUuid != null) {
            deleteAutoLoadForWalletUseCase.getLiveData(DeleteAutoLoadForWalletUseCaseValue(walletUuid))
        } else {
            deleteFareMediumAutoloadUseCase.getLiveData(GetAutoLoadForFareMediumRequestValue(fareMediumId!!))
        }
        deleteResult.addSource(result) {
            deleteResult.value = it
            // Loading states are forwarded and keep the source attached. The first other result
            // removes it, so this call stops feeding deleteResult.
            if (it !is Result.Loading) deleteResult.removeSource(result)
        }
    }
}
