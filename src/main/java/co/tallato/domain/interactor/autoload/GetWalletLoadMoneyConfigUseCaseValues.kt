/*
 * Carries the wallet and fare-medium UUIDs, both optional and null by default.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCase

class GetWalletLoadMoneyConfigUseCaseValues(
    val walletUUID: String? = null,
    val fareMediumUUID: String? = null
) : UseCase.RequestValues
