/*
 * Holds the autoload definition that SetAutoLoadForWalletUseCase sends to the repository. The
 * property is internal, so only this module can see it.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.payments.CreateWalletAutoload

data class SetAutoLoadForWalletUseCaseValue (internal var createWalletAutoload: CreateWalletAutoload)  : UseCase.RequestValues
