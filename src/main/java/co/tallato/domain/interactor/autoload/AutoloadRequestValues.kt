package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.payments.CreateWalletAutoload

/** The wallet whose autoload is read. */
data class GetAutoLoadForWalletRequestValue(val walletUuid: String) : UseCase.RequestValues

/** The fare card whose autoload is read or removed. */
data class GetAutoLoadForFareMediumRequestValue(val fareMediaId: String) : UseCase.RequestValues

data class SetAutoLoadForWalletUseCaseValue(val createWalletAutoload: CreateWalletAutoload) : UseCase.RequestValues

data class UpdateAutoLoadForWalletUseCaseValue(val createWalletAutoload: CreateWalletAutoload) : UseCase.RequestValues

data class DeleteAutoLoadForWalletUseCaseValue(val walletUuid: String) : UseCase.RequestValues
