package co.tallato.data.net

/**
 * The platform server's coroutine calls. Each area adds the calls its stores make.
 */
interface CoroutineOvertureApi {
}
