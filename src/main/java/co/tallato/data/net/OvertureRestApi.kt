package co.tallato.data.net

/**
 * The platform server's RxJava calls. Each area adds the calls its stores make.
 */
interface OvertureRestApi {
}
