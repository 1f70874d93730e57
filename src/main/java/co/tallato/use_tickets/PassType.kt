package co.tallato.use_tickets

/**
 * The kinds of pass a tickets page lists; the name is the status sent to the server.
 */
enum class PassType {
    AVAILABLE, ACTIVE, EXPIRED
}
