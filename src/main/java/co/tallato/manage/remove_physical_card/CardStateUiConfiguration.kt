package co.tallato.manage.remove_physical_card

/**
 * What the card state screen shows: its title, icon, the text before and after the operation, and
 * which buttons (1 = confirm only, 2 = confirm and cancel).
 */
data class CardStateUiConfiguration(
        val buttonVisibility: Int,
        val statusIndicatorIcon: Int,
        val pendingText: CharSequence,
        val successMessage: CharSequence,
        val title: String
)
