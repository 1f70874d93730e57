/*
 * View model that loads one fare medium's passes through an Rx single use case and activates a
 * pass through the repository, reporting outcomes through LiveData for the screen to observe.
 * getFares moves displayLiveData from loading to content or an empty state, and posts the fares,
 * an analytics status pair and an accessibility flag. deepLinkPassActivation posts to its own
 * success and error LiveData. Both paths turn a throwable into a BMError with the same private
 * mapping.
 */
package co.tallato.manage.available_passes

import androidx.lifecycle.MutableLiveData
import co.tallato.R
import co.tallato.base.BaseViewModel
import co.tallato.domain.error.TallatoException
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.model.fare_medium.fares.Fare
import co.tallato.domain.repository.FareMediumRepository
import co.tallato.sdk.post_body.PostPassActivation
import okhttp3.ResponseBody
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The passes on one fare medium, and the partner deep-link activation of one of them.
 */
class AvailablePassesViewModel(
        private val getFareMediumContents: GetFareMediumContents,
        private val fareMediumRepository: FareMediumRepository
) : BaseViewModel() {

    val faresLiveData = MutableLiveData<List<Fare>>()
    val activationErrorLiveData = MutableLiveData<BMError?>()
    val activationSuccessLiveData = MutableLiveData<Boolean>()
    val displayLiveData = MutableLiveData<Display>()
    /**
     * The first value is "success" or "failure"; the second is the error message on failure and
     * null on success.
     */
    val analyticsStatusMessageLiveData = MutableLiveData<Pair<String, String?>>()
    val accessibilityLiveData = MutableLiveData<Boolean>()

    fun getFares(uuid: String) {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, application.getString(R.string.loading))
        getFareMediumContents.singleExecute(FareMediumRequestValues(uuid), object : SingleSubscriber<FareMediumContents>() {
            override fun onSuccess(contents: FareMediumContents) {
                analyticsStatusMessageLiveData.value = Pair("success", null)
                // With no fares, faresLiveData is not updated, so an observer keeps any earlier
                // list while the empty-state drawable and text are shown.
                if (contents.fares.isEmpty()) {
                    displayLiveData.value = Display.EmptyState.ShowNoData(R.drawable.available_passes_empty_state, R.string.available_passes_none)
                } else {
                    faresLiveData.value = contents.fares
                    displayLiveData.value = Display.EmptyState.ShowContent
                }
                accessibilityLiveData.value = true
            }

            override fun onError(error: Throwable) {
                analyticsStatusMessageLiveData.value = Pair("failure", error.message)
                // On failure the display returns to content and the error goes to the inherited
                // errorLiveData.
                displayLiveData.value = Display.EmptyState.ShowContent
                errorLiveData.value = error.toBMError()
            }
        })
    }

    fun deepLinkPassActivation(passUuid: String, latitude: Double, longitude: Double) {
        // The call runs on the IO scheduler and its result is delivered on the main thread, where
        // LiveData.value may be set. Success posts true, and failure posts a BMError to
        // activationErrorLiveData rather than errorLiveData.
        fareMediumRepository.deepLinkPassActivation(passUuid, PostPassActivation(latitude, longitude))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _: ResponseBody -> activationSuccessLiveData.value = true },
                        { activationErrorLiveData.value = it.toBMError() })
    }

    /**
     * A TallatoException keeps its status code and user-facing message; any other throwable
     * becomes code 102 with its message, or an empty string when it has none.
     */
    private fun Throwable.toBMError() =
            if (this is TallatoException) BMError(statusCode, userFacingMessage) else BMError(102, message ?: "")
}
