/*
 * View model behind the virtual card creation tab. getFareMediaCategories and createVirtualCard
 * each show loading, launch a use case on uiScope, and then publish the data or an error paired
 * with a retry code. The sign-in layout is set through displayLiveData and the offline layout
 * through networkErrorLiveData, both for the fragment to observe.
 */
package co.tallato.manage.createOrLinkVirtualCard.createVirtualCard

import androidx.lifecycle.MutableLiveData
import co.tallato.R
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.manage.CreateVirtualCardUseCase
import co.tallato.domain.interactor.manage.FareMediaCategoriesUseCase
import co.tallato.domain.interactor.manage.VirtualCardUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.manage.FareCategory
import kotlinx.coroutines.launch

/**
 * Loads the fare categories a virtual card can be created in and creates the card. Failures carry
 * the retry code the offline layout uses: 1 reloads categories, 2 resends the create request.
 */
class CreateVirtualCardViewModel(
        private val fareMediaCategoriesUseCase: FareMediaCategoriesUseCase,
        private val createVirtualCardUseCase: CreateVirtualCardUseCase
) : BaseViewModel() {

    val fareMediaCategoriesLiveData = MutableLiveData<List<FareCategory>>()
    val createVirtualCartLiveData = MutableLiveData<Data>()
    val errorVirtualLiveData = MutableLiveData<Pair<BMError, Int>?>()
    val displayLiveData = MutableLiveData<Display>()
    val networkErrorLiveData = MutableLiveData<Pair<Boolean, Int>?>()

    fun getFareMediaCategories() = uiScope.launch {
        showLoading()
        // On failure the display state is left unchanged, and the first error goes out with retry
        // code 1.
        when (val result = fareMediaCategoriesUseCase(null)) {
            is Result.Success -> {
                // A success without data gives an empty list rather than null.
                fareMediaCategoriesLiveData.value = result.data?.fareCategories ?: emptyList()
                hideLoading()
            }
            is Result.Failure -> errorVirtualLiveData.value = Pair(result.bmError.first(), 1)
            else -> {}
        }
    }

    fun createVirtualCard(fareMediaId: String?, nickname: String) = uiScope.launch {
        showLoading()
        // fareMediaId may be null and is passed on as given; a failure posts the first error with
        // retry code 2.
        when (val result = createVirtualCardUseCase(VirtualCardUseCaseValue(fareMediaId, nickname))) {
            is Result.Success -> {
                hideLoading()
                createVirtualCartLiveData.value = result.data
            }
            is Result.Failure -> errorVirtualLiveData.value = Pair(result.bmError.first(), 2)
            else -> {}
        }
    }

    private fun showLoading() {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, application.getString(R.string.loading))
    }

    fun hideLoading() {
        displayLiveData.value = Display.EmptyState.ShowContent
    }

    fun showSignInEmptyLayout() {
        displayLiveData.value = Display.EmptyState.Error(R.drawable.error_material, R.string.sign_in_required, null, R.string.sign_in)
    }

    /**
     * Goes through networkErrorLiveData, not displayLiveData; e.g. showOfflineEmptyLayout(2) posts
     * the pair (true, 2).
     */
    fun showOfflineEmptyLayout(retryCode: Int) {
        networkErrorLiveData.value = Pair(true, retryCode)
    }
}
