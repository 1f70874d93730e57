package co.tallato.widgets.util

/**
 * Identical order items shown as one line: how many, and what they cost together.
 */
data class ConsolidatedTicket(var quantity: Int, val name: String?, var price: Int, val originDest: String?)
