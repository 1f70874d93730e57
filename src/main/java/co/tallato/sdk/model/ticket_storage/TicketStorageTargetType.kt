package co.tallato.sdk.model.ticket_storage

/**
 * Where a pass is kept; the value is also the index stored as "default_ticket_storage_location".
 */
object TicketStorageTargetType {
    const val TYPE_DEVICE = 0
    const val TYPE_CLOUD = 1
}
