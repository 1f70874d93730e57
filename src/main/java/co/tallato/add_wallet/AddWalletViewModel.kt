/*
 * Passes wallet creation from the view layer to CreateWalletUseCase, wrapping the Wallet in a
 * CreateWalletUseCaseValue.
 */
package co.tallato.add_wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import co.tallato.domain.interactor.payments.CreateWalletUseCase
import co.tallato.domain.interactor.payments.CreateWalletUseCaseValue
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.sdk.model.payment_methods.Wallet

class AddWalletViewModel(private val addWalletUseCase: CreateWalletUseCase): ViewModel() {

    /**
     * Function which adds a new wallet
     *
     * @param wallet contains new wallet param
     */
    fun addWallet(wallet: Wallet): LiveData<Result<Data>> {
        // Callers must observe the returned LiveData to receive the Result; the view model keeps
        // no reference to it.
        return addWalletUseCase.getLiveData(CreateWalletUseCaseValue(wallet))
    }
}
