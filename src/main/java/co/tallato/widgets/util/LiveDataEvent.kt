/*
 * Wraps a value so only the first getContentIfNotHandled call returns it; later calls get null.
 */
package co.tallato.widgets.util

open class LiveDataEvent<out T>(private val content: T) {
    private var handled: Boolean = false

    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }
}
