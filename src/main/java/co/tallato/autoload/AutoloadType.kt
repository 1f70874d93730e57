/*
 * Pairs an id with a title that toString returns as its text.
 */
package co.tallato.autoload

class AutoloadType(val id: Int, private val title: String) {
    override fun toString(): String {
        return title
    }
}
