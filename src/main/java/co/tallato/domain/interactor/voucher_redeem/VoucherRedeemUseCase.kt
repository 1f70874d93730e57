package co.tallato.domain.interactor.voucher_redeem

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

/**
 * Places a voucher order: a valid code adds its passes to the user, stored on this device when
 * autoRedeem is set.
 */
class VoucherRedeemUseCase(
    private val repository: PassRepository,
    handler: ErrorHandler
) : UseCaseV2<VoucherRedeemUseCaseValue, Data>(handler) {

    override suspend fun execute(requestValues: VoucherRedeemUseCaseValue): Response<Data> =
        repository.redeemVoucher(requestValues.orderType, requestValues.voucherCode, requestValues.autoRedeem)
}

data class VoucherRedeemUseCaseValue(val orderType: String, val voucherCode: String, val autoRedeem: Boolean)
