package co.tallato.widgets.emptystateview

/**
 * What an [EmptyStateLayout] shows: its content, or the overlay for one of the other states.
 */
enum class State {
    CONTENT, LOADING, EMPTY, ERROR, SUCCESS
}
