/*
 * Turns order items into display lines: items with the same product id, label and route text merge
 * into one line that counts them and sums their totals, with the route built in the device
 * language.
 */
package co.tallato.widgets.util

import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.common.OrderItem
import java.util.Locale

/**
 * Groups order items with the same product, name and origin/destination into one line, in the
 * order first seen. Refund items count with their amount made positive.
 */
class ConsolidatedTicketMapper(private val confHelper: ConfHelper) {

    fun getConsolidatedTickets(orderItems: List<OrderItem>, isRefund: Boolean = false): List<ConsolidatedTicket> {
        val tickets = LinkedHashMap<String, ConsolidatedTicket>()
        for (item in orderItems) {
            val originDest = getOriginDestination(item)
            val name = item.translatedLabelName ?: item.name
            val amount = if (isRefund) Math.abs(item.total) else item.total
            // The key joins the three parts with no separator, and a null id or route becomes the
            // text null. For example, refund items of -250 and -250 under one key give quantity 2
            // and price 500.
            val ticket = tickets.getOrPut("${item.product?.uuid}$name$originDest") {
                ConsolidatedTicket(0, name, 0, originDest)
            }
            ticket.quantity++
            ticket.price += amount
        }
        return tickets.values.toList()
    }

    private fun getOriginDestination(item: OrderItem): String? {
        val itinerary = item.filterAttributes?.itinerary ?: return null
        val language = Locale.getDefault().language
        val longName = confHelper.isDisplayLongNameForOd(item.product?.organizationUuid)
        val origin = (if (longName) itinerary.origin?.longName else itinerary.origin?.shortName)?.get(language)
        val destination = (if (longName) itinerary.destination?.longName else itinerary.destination?.shortName)?.get(language)
        // If either end has no name in that language, the item gets no route text at all.
        return if (origin != null && destination != null) "$origin/$destination" else null
    }
}
