/*
 * Fetches store filters through StoreFilterUseCase and exposes the results as LiveData.
 * loadFilters posts the filter levels for the applied filters, and getFilterNameDetails posts the
 * details of a named filter. Any failure posts its first BMError. displayStatus switches to
 * FETCHING_FILTERS when a request starts and back to IDLE when that request ends, whatever the
 * outcome. With overlapping requests the first to finish already reports IDLE.
 */
package co.tallato.buy_tickets.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.store.filter.FilterDetails
import co.tallato.domain.model.store.filter.FilterResult
import co.tallato.sdk.post_body.AppliedFilter
import co.tallato.sdk.post_body.PostSearch
import kotlinx.coroutines.launch

class StoreFiltersViewModel(private val storeFilterUseCase: StoreFilterUseCase) : ViewModel() {

    enum class DisplayState { FETCHING_FILTERS, IDLE }

    private val displayStatusData = MutableLiveData<DisplayState>()
    private val errorData = MutableLiveData<BMError>()
    private val filtersData = MutableLiveData<List<FilterResult>?>()
    private val deepLinkFiltersData = MutableLiveData<List<FilterDetails>?>()

    val displayStatus: LiveData<DisplayState> = displayStatusData
    val errorLiveData: LiveData<BMError> = errorData
    val filtersLiveData: LiveData<List<FilterResult>?> = filtersData
    val deepLinkFiltersLiveData: LiveData<List<FilterDetails>?> = deepLinkFiltersData

    fun loadFilters(appliedFilters: List<AppliedFilter>, fareMediumId: String?, childOrgUuid: String?) {
        displayStatusData.value = DisplayState.FETCHING_FILTERS
        // toList copies the filters, so later changes to the caller's list cannot alter the
        // request.
        val values = StoreFilterUseCase.Values(PostSearch(appliedFilters.toList(), fareMediumId), childOrgUuid)
        viewModelScope.launch {
            // A success without data posts an empty list, not null. A failure posts only its first
            // error, and any other Result kind posts nothing.
            when (val result = storeFilterUseCase(values)) {
                is Result.Success -> filtersData.value = result.data?.filterResults.orEmpty()
                is Result.Failure -> errorData.value = result.bmError.first()
                else -> Unit
            }
            // IDLE is set after the result has been posted, so observers see the new data before
            // the loading state ends.
            displayStatusData.value = DisplayState.IDLE
        }
    }

    fun getFilterNameDetails(filterName: String) {
        displayStatusData.value = DisplayState.FETCHING_FILTERS
        viewModelScope.launch {
            when (val result = storeFilterUseCase.getFilterNameDetails(filterName)) {
                is Result.Success -> deepLinkFiltersData.value = result.data?.details.orEmpty()
                is Result.Failure -> errorData.value = result.bmError.first()
                else -> Unit
            }
            displayStatusData.value = DisplayState.IDLE
        }
    }
}
