package co.tallato.domain.repository

import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response

import rx.Observable

/**
 * The signed-in user's passes on the platform: listing by status, sending, receipts, vouchers and
 * where each pass is stored.
 */
interface PassRepository : Repository {

    /** The query holds "status" and, when given, "fare_medium_id", "next" and "product_uuid". */
    fun getPasses(queryParameters: Map<String, String>): Observable<BMResponse>

    suspend fun getTicketHistory(perPage: Int, status: String, next: String?): Response<Data>

    suspend fun resendReceipt(orderUuid: String): Response<Data>

    suspend fun sendPass(passUuid: String, receiverEmail: String): Response<Data>

    suspend fun redeemVoucher(orderType: String, voucherCode: String, autoRedeem: Boolean): Response<Data>

    suspend fun getStoredPasses(): Response<Data>

    suspend fun transferPass(passUuid: String, target: Int): Response<Data>
}
