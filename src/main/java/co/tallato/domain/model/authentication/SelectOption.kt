package co.tallato.domain.model.authentication

/**
 * An option of a select field; items are the options of a dependent child select.
 */
data class SelectOption(
    val id: String? = null,
    val name: String = "",
    val items: List<SelectOption> = emptyList()
)
