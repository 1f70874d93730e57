package co.tallato.domain.model.common

/**
 * The outcome of a use case as the screens observe it.
 */
sealed class Result<out T> {
    object Loading : Result<Nothing>()
    data class Success<out T>(val data: T?) : Result<T>()
    data class Failure(val bmError: List<BMError>) : Result<Nothing>()
}
