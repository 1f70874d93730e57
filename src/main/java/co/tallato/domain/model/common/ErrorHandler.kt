package co.tallato.domain.model.common

/**
 * Turns a failed call into the errors the screens show.
 */
interface ErrorHandler {
    fun getErrors(throwable: Throwable): List<BMError>
}
