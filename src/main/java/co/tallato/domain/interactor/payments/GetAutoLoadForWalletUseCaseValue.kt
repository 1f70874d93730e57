/*
 * Holds the wallet UUID that GetAutoLoadForWalletUseCase looks up.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase

data class GetAutoLoadForWalletUseCaseValue (var walletUuid : String)  : UseCase.RequestValues
