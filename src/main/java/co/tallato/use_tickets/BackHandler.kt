package co.tallato.use_tickets

/**
 * A fragment shown in a host's R.id.fragment that wants the first say on Back.
 */
interface BackHandler {
    /**
     * True lets the activity handle Back, false pops the fragment back stack instead.
     */
    fun onBackPressed(): Boolean
}
