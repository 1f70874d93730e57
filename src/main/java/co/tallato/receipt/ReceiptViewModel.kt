/*
 * Fetches INCOMM barcode details for an order and publishes the outcome through LiveData that
 * ReceiptFragment observes. The use case is injected at construction. Each call posts progress
 * VISIBLE, then either the barcode detail or the first error, then progress GONE.
 */
package co.tallato.receipt

import android.view.View
import androidx.lifecycle.MutableLiveData
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.payments.IncommBarcodeDetailUseCase
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject

class ReceiptViewModel : BaseViewModel() {

    @Inject
    lateinit var incommBarcodeDetailUseCase: IncommBarcodeDetailUseCase

    init {
        // Injection runs in the initializer, so the use case is set before getBarcodeDetails can
        // be called.
        CustomerMobileApp.component.inject(this)
    }


    /**
     * Marks progress VISIBLE before the request and GONE once it is answered.
     */
    fun getBarcodeDetails(orderUuid: String) = uiScope.launch {
        displayLiveData.value = Display.ProgressBar(View.VISIBLE)
        when (val resource = incommBarcodeDetailUseCase(orderUuid)) {
            is Result.Success -> {
                barcodeDetailsLiveData.value = resource.data
                displayLiveData.value = Display.ProgressBar(View.GONE)
            }
            is Result.Failure -> {
                // Only the first error of the failure is published, and the fragment passes it to
                // handleError.
                errorLiveData.value = resource.bmError.first()
                displayLiveData.value = Display.ProgressBar(View.GONE)
            }
            else -> {
                // This branch posts no GONE, so displayLiveData keeps the VISIBLE value set above.
                Timber.d("UnImplemented else block: ReceiptViewModel getBarcodeDetails")
            }
        }
    }

    /**
     * Each new value makes the fragment open SelectRetailerActivity.
     */
    val barcodeDetailsLiveData: MutableLiveData<IncommBarcodeDetail> by lazy { MutableLiveData<IncommBarcodeDetail>() }

    val displayLiveData: MutableLiveData<Display> by lazy { MutableLiveData<Display>() }
}
