/*
 * View model for the link-existing-card tab. linkExistingCard shows loading, calls the use case on
 * uiScope and publishes the linked card, while failures go to the inherited errorLiveData. The
 * sign-in and offline layouts are error empty states set on the same displayLiveData as loading.
 */
package co.tallato.manage.createOrLinkVirtualCard.linkExistingCard

import androidx.lifecycle.MutableLiveData
import co.tallato.R
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.manage.LinkExistingCardUseCase
import co.tallato.domain.interactor.manage.LinkExistingCardUseCaseValue
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.manage.AddSmartCard
import kotlinx.coroutines.launch

/**
 * Links a card the user already holds to the account.
 */
class LinkExistingCardViewModel(private val linkExistingCardUseCase: LinkExistingCardUseCase) : BaseViewModel() {

    val displayLiveData = MutableLiveData<Display>()
    val linkExistingCardLiveData = MutableLiveData<AddSmartCard?>()

    fun linkExistingCard(cardNumber: String, nickname: String, securityCode: String) = uiScope.launch {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, application.getString(R.string.loading))
        // The three fields go into the use case value unchanged, with no checks here. On failure
        // the loading state is not cleared by this method.
        when (val result = linkExistingCardUseCase(LinkExistingCardUseCaseValue(cardNumber, nickname, securityCode))) {
            is Result.Success -> {
                hideLoading()
                // The result's data may be null and is published as it is.
                linkExistingCardLiveData.value = result.data
            }
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> {}
        }
    }

    fun hideLoading() {
        displayLiveData.value = Display.EmptyState.ShowContent
    }

    fun showSignInEmptyLayout() {
        displayLiveData.value = Display.EmptyState.Error(R.drawable.error_material, R.string.sign_in_required, null, R.string.sign_in)
    }

    /** The retry button of this layout links again (see the fragment's autoload_retry check). */
    fun showOfflineEmptyLayout() {
        displayLiveData.value = Display.EmptyState.Error(R.drawable.error_material, R.string.network_connectivity_error,
                R.string.network_connectivity_error_message, R.string.autoload_retry)
    }
}
