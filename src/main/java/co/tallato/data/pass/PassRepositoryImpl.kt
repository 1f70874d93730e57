/*
 * Pass and ticket access that forwards to the platform APIs: pass listing over Rx, everything else
 * through suspending calls that return the API's Response as is. Request bodies are built here as
 * small maps.
 */
package co.tallato.data.pass

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.PassRepository

import rx.Observable

class PassRepositoryImpl(
    private val overtureRestApi: OvertureRestApi,
    private val coroutineOvertureApi: CoroutineOvertureApi
) : PassRepository {

    /**
     * No error transformer is applied, so errors in the reply body arrive as an ordinary
     * BMResponse.
     */
    override fun getPasses(queryParameters: Map<String, String>): Observable<BMResponse> =
        overtureRestApi.getPasses(queryParameters)

    override suspend fun getTicketHistory(perPage: Int, status: String, next: String?): Response<Data> =
        coroutineOvertureApi.getTicketHistory(perPage, status, next)

    override suspend fun resendReceipt(orderUuid: String): Response<Data> =
        coroutineOvertureApi.resendReceipt(orderUuid)

    override suspend fun sendPass(passUuid: String, receiverEmail: String): Response<Data> =
        coroutineOvertureApi.sendPass(passUuid, mapOf("receiver_email" to receiverEmail))

    /**
     * Builds a three-entry body with auto_redeem as a boolean, so ("x", "C1", true) gives
     * {order_type: x, voucher_code: C1, auto_redeem: true}.
     */
    override suspend fun redeemVoucher(orderType: String, voucherCode: String, autoRedeem: Boolean): Response<Data> =
        coroutineOvertureApi.redeemVoucher(mapOf("order_type" to orderType, "voucher_code" to voucherCode, "auto_redeem" to autoRedeem))

    override suspend fun getStoredPasses(): Response<Data> =
        coroutineOvertureApi.getStoredPasses()

    /**
     * target is sent as a number in a one-entry body.
     */
    override suspend fun transferPass(passUuid: String, target: Int): Response<Data> =
        coroutineOvertureApi.transferPass(passUuid, mapOf("target" to target))
}
