/*
 * A request value with no fields, so GetWalletLoadMoneyConfigUseCase fits the UseCase type.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase

class GetWalletLoadMoneyConfigUseCaseValues : UseCase.RequestValues
