package co.tallato.incomm

/** A search radius in miles and its label. */
class IncommLocationRadius(val key: Double, private val title: String) {
    override fun toString(): String = title
}
