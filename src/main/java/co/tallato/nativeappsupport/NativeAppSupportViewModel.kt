/*
 * Publishes the support form definitions read from ConfHelper, and sends the filled-in values
 * through the use case in uiScope. While sending, displayLiveData shows loading, then content
 * whatever the outcome. Success lands in sentAppSupportMailLiveData and failure in errorLiveData.
 */
package co.tallato.nativeappsupport

import androidx.lifecycle.MutableLiveData
import co.tallato.R
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.native_app_support.NativeAppSupportRequestValues
import co.tallato.domain.interactor.native_app_support.NativeAppSupportUseCase
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import kotlinx.coroutines.launch

/**
 * The support form from configuration, and sending it to support.
 */
class NativeAppSupportViewModel(
        private val nativeAppSupportUseCase: NativeAppSupportUseCase,
        private val confHelper: ConfHelper
) : BaseViewModel() {

    val displayLiveData = MutableLiveData<Display>()
    val nativeAppSupportFormsLiveData = MutableLiveData<List<Formly>?>()
    val sentAppSupportMailLiveData = MutableLiveData<BMResponse?>()

    fun getForms() {
        // Reads the forms synchronously from configuration with no network call, and publishes a
        // null value as is.
        nativeAppSupportFormsLiveData.value = confHelper.appSupportForms
    }

    /**
     * Returns the launched Job, so a caller can wait for the send or cancel it.
     */
    fun sendAppSupportMail(params: MutableMap<String, String>) = uiScope.launch {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, application.getString(R.string.loading))
        val result = nativeAppSupportUseCase(NativeAppSupportRequestValues(params))
        displayLiveData.value = Display.EmptyState.ShowContent
        // A Success with null data still publishes an empty BMResponse, so every success gives
        // observers a non-null value.
        when (result) {
            is Result.Success -> sentAppSupportMailLiveData.value = result.data ?: BMResponse()
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> {}
        }
    }
}
