package co.tallato.domain.model.common

/**
 * What a screen shows while its data loads: the empty-state layout's states, the pull-to-refresh
 * spinner, a progress bar (a View visibility) or a snack bar. Drawables and texts are resource ids
 * unless typed String.
 */
sealed class Display {

    sealed class EmptyState : Display() {
        object ShowContent : EmptyState()
        class Loading(val drawable: Int, val title: String?) : EmptyState()
        class ShowNoData(val drawable: Int, val descriptionText: Int) : EmptyState()
        class Error(
            val errorImageDrawable: Int,
            val errorTextTitle: Int,
            val errorTextContent: Int?,
            val errorButtonText: Int
        ) : EmptyState()
        class Success(
            val imageDrawable: Int,
            val successTextTitle: Int,
            val successTextContent: Int?,
            val successButtonText: Int
        ) : EmptyState()
    }

    class SwipeRefreshLayout(val isRefreshing: Boolean) : Display()

    class ProgressBar(val visibility: Int) : Display()

    class SnackBar(val message: String, val length: Int) : Display()
}
