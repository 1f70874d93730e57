package co.tallato.domain.model.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What a view model asks its screen to show.
 */
sealed class Display {
    data class ProgressBar(val visibility: Int) : Display()
    data class SwipeRefreshLayout(val isRefreshing: Boolean) : Display()
    data class SnackBar(val message: CharSequence, val length: Int) : Display()

    sealed class EmptyState : Display() {
        object ShowContent : EmptyState()
        data class Loading(@DrawableRes val drawable: Int, val title: String?) : EmptyState()
        data class ShowNoData(@DrawableRes val drawable: Int, @StringRes val descriptionText: Int) : EmptyState()
        data class Error(@DrawableRes val errorImageDrawable: Int, @StringRes val errorTextTitle: Int,
                         @StringRes val errorTextContent: Int?, @StringRes val errorButtonText: Int) : EmptyState()
        data class Success(@DrawableRes val imageDrawable: Int, @StringRes val successTextTitle: Int,
                           @StringRes val successTextContent: Int?, @StringRes val successButtonText: Int) : EmptyState()
    }
}
