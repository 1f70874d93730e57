package co.tallato.receipt

import co.tallato.sdk.model.common.Payment
import co.tallato.widgets.util.ConsolidatedTicket

/**
 * Data class for containing the data of an order of multiple tickets for the receipt screen.
 */
data class OrderData(
    val type: Int,
    var dateTime: String? = null,
    val payments : MutableList<Payment> = ArrayList(),
    val orderItemList: MutableList<ConsolidatedTicket> = ArrayList(),
    var discount: Int = 0,
    var subTotal: Int = 0,
    var total: Int = 0,
    val paymentStatus : String?
)
