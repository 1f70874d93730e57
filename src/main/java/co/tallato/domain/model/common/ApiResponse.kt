package co.tallato.domain.model.common

/**
 * The response envelope of the Deferred account calls: the same JSON, and the same class, as [Response].
 */
typealias ApiResponse<T> = Response<T>
