package co.tallato.transfer_balance

/** A fund of the source card: 1 general, 2 commuter benefits. */
class ChooseCardItem(val key: Int, private val title: String) {
    override fun toString(): String = title
}
