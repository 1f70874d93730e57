/*
 * Runs a voucher redemption through the use case on uiScope and reports the outcome through three
 * lazily created LiveData fields. A call posts loading true, waits for the use case, posts loading
 * false, then posts to either voucherRedeemResult or errorResult.
 */
package co.tallato.voucher_redeem

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.voucher_redeem.VoucherRedeemUseCase
import co.tallato.domain.interactor.voucher_redeem.VoucherRedeemUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class VoucherRedeemViewModel(private val voucherRedeemUseCase: VoucherRedeemUseCase) :
    BaseViewModel() {


    /**
     * Each LiveData is created only when its delegated property below is first read.
     */
    private val voucherRedeemResultDelegate: Lazy<MutableLiveData<Boolean>> = lazy {
        MutableLiveData<Boolean>()
    }
    private val errorResultDelegate: Lazy<MutableLiveData<BMError>> = lazy { MutableLiveData<BMError>() }
    private val displayLoadingDelegate: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData<Boolean>() }

    val displayLoading: MutableLiveData<Boolean> by displayLoadingDelegate
    val errorResult: MutableLiveData<BMError> by errorResultDelegate
    val voucherRedeemResult: MutableLiveData<Boolean> by voucherRedeemResultDelegate


    //Redeem a voucher code
    fun redeemVoucherCode(orderType: String, voucherCode: String, autoRedeem: Boolean): Job {
        return uiScope.launch {
            displayLoading.postValue(true)
            val result =
                voucherRedeemUseCase(VoucherRedeemUseCaseValue(orderType, voucherCode, autoRedeem))
            // Loading is cleared before branching, so it turns off for every result type.
            displayLoading.postValue(false)
            when (result) {
                is Result.Success -> result?.let {
                    val voucherCodeData = result.data
                    // A success with null data posts nothing, so observers see neither a result
                    // nor an error.
                    voucherCodeData?.let {
                        voucherRedeemResult.postValue(true)
                    }
                }
                is Result.Failure -> {
                    // Only the first error is posted, and first() needs bmError to be non-empty.
                    errorResult.postValue(result.bmError.first())
                }
                else -> Timber.d("UnImplemented else block: redeemVoucher redeemVoucherCode")
            }

        }
    }
}
