/*
 * Loads the user's fare media into fareMediumLiveData and moves passes onto one of them through
 * the repository. Each stage is reported through displayLiveData, and failures go to the
 * errorLiveData inherited from BaseViewModel. Loading uses the Rx single use case with callbacks.
 * Attaching runs as a coroutine in uiScope and turns any thrown exception into a null response.
 * showLoadingAndGetFareMediums shows the loading placeholder first; getFareMediums skips it, and
 * each of its outcomes first sets SwipeRefreshLayout(false).
 */
package co.tallato.manage.unattach_passes

import androidx.lifecycle.MutableLiveData
import co.tallato.R
import co.tallato.base.BaseViewModel
import co.tallato.domain.error.TallatoException
import co.tallato.domain.interactor.fare_medium.GetFareMedia
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.repository.FareMediumRepository
import kotlinx.coroutines.launch
import rx.SingleSubscriber

/**
 * The user's fare media to attach passes to, and the attaching itself: passes not yet on any card
 * are moved onto the chosen one.
 */
class FareMediumListToAttachPassViewModel(
        private val getFareMedia: GetFareMedia,
        private val fareMediumRepository: FareMediumRepository
) : BaseViewModel() {

    val fareMediumLiveData = MutableLiveData<List<FareMedium>>()
    val displayLiveData = MutableLiveData<Display>()

    private var online = true

    fun setOnline(online: Boolean) {
        this.online = online
    }

    fun showLoadingAndGetFareMediums() {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, application.getString(R.string.loading))
        getFareMediums()
    }

    fun getFareMediums() {
        getFareMedia.singleExecute(null, object : SingleSubscriber<List<FareMedium>>() {
            override fun onSuccess(fareMedia: List<FareMedium>) {
                displayLiveData.value = Display.SwipeRefreshLayout(false)
                // An empty list shows the no-cards state and leaves fareMediumLiveData at whatever
                // value it held before.
                if (fareMedia.isEmpty()) {
                    displayLiveData.value = Display.EmptyState.ShowNoData(R.drawable.tickets_material, R.string.transfer_virtual_card_no_cards_available)
                } else {
                    fareMediumLiveData.value = fareMedia
                    displayLiveData.value = Display.EmptyState.ShowContent
                }
            }

            override fun onError(error: Throwable) {
                displayLiveData.value = Display.SwipeRefreshLayout(false)
                displayLiveData.value = Display.EmptyState.ShowContent
                // A TallatoException keeps its own status code and user-facing message. Any other
                // throwable becomes code 102 with its message, or an empty string when it has
                // none.
                errorLiveData.value = if (error is TallatoException) BMError(error.statusCode, error.userFacingMessage) else BMError(102, error.message ?: "")
            }
        })
    }

    /** The passes are unattached, so there is no source card: the empty id names none. */
    fun attachPassesToFareMedium(passIds: ArrayList<String>, fareMediumId: String) {
        // The loading state stays until the coroutine below ends in content with an error, or in
        // the success state.
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, application.getString(R.string.loading))
        uiScope.launch {
            // Any exception from the transfer becomes a null response, which is handled below as
            // the unexpected-error case.
            val response = try {
                fareMediumRepository.transferPass("", TransferPassRequestData(fareMediumId, passIds))
            } catch (e: Exception) {
                null
            }
            // Only the first error of the response is reported. A response whose error list is
            // null or empty counts as success.
            val error = response?.error?.firstOrNull()
            when {
                response == null -> {
                    displayLiveData.value = Display.EmptyState.ShowContent
                    errorLiveData.value = BMError(102, application.getString(R.string.v3_unexpected_error))
                }
                error != null -> {
                    displayLiveData.value = Display.EmptyState.ShowContent
                    errorLiveData.value = error
                }
                else -> displayLiveData.value = Display.EmptyState.Success(R.drawable.tickets_material,
                        R.string.popup_success, R.string.attach_passes_success, R.string.ok)
            }
        }
    }
}
