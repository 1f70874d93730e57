package co.tallato.formly.validation

/**
 * A group of field keys checked together; criteria 0 means all of them must hold the same value.
 */
data class ManualValidation(
    val whichKeys: MutableList<String>,
    val criteria: Int = 0
)
