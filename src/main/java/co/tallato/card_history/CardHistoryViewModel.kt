/*
 * Fetches the first page of one fare medium's transactions through the use case and posts the
 * outcome to LiveData: the list on success, or the first error of a failure.
 */
package co.tallato.card_history

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.manage.TransactionRequestValues
import co.tallato.domain.interactor.manage.TransactionsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.Transaction
import kotlinx.coroutines.launch

/**
 * The transactions of one fare medium, first page.
 */
class CardHistoryViewModel(private val transactionsUseCase: TransactionsUseCase) : BaseViewModel() {

    val transactionsLiveData = MutableLiveData<List<Transaction>>()
    val loadingLiveData = MutableLiveData<Boolean>()

    fun loadTransactions(fareMediaId: String) = uiScope.launch {
        loadingLiveData.value = true
        val result = transactionsUseCase(TransactionRequestValues(fareMediaId, 1))
        // The flag is cleared before the result is examined, so loading goes false on every
        // outcome, including results that are neither success nor failure.
        loadingLiveData.value = false
        when (result) {
            is Result.Success -> transactionsLiveData.value = result.data?.transactions ?: emptyList()
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> {}
        }
    }
}
