/*
 * Drives the account-removal screens. Deactivation comes straight from its use case as LiveData
 * for a given card id. Listing organisations and deleting the account run as coroutines on
 * uiScope. Each first posts a loading state to displayLiveData, then either publishes its result
 * or switches the screen state and passes the first error to the shared errorLiveData.
 */
package co.tallato.authentication.delete_account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.authentication.DeactivateAccountUseCase
import co.tallato.domain.interactor.delete_account.DeleteAccountUseCase
import co.tallato.domain.interactor.delete_account.GetOrganizationsUseCase
import co.tallato.domain.model.common.Display
import co.tallato.massdot.R
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.delete_account.OrganizationListResponse
import kotlinx.coroutines.launch

/**
 * Deactivates the account (current screen) or deletes it after listing the organisations that
 * hold its data (older screen).
 */
class DeleteAccountViewModel(
    private val deactivateAccount: DeactivateAccountUseCase,
    private val getOrganizations: GetOrganizationsUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase
) : BaseViewModel() {

    /**
     * Screen state for the organisation list: loading, content, or an error with a retry label.
     */
    val displayLiveData = MutableLiveData<Display>()

    val orgListLiveData = MutableLiveData<OrganizationListResponse>()

    val deleteSuccessLiveData = MutableLiveData<Boolean>()

    /**
     * Unlike the other two actions, this one starts no coroutine here; the caller observes the
     * returned LiveData for the outcome.
     */
    fun getInitDeleteAccountLiveData(cardId: String?): LiveData<Result<Boolean>> =
        deactivateAccount.getLiveData(cardId)

    fun getOrgList() {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.tickets_material, null)
        uiScope.launch {
            when (val result = getOrganizations(null)) {
                is Result.Success -> {
                    displayLiveData.value = Display.EmptyState.ShowContent
                    // A success with null data still shows content but leaves the previous list in
                    // place.
                    result.data?.let { orgListLiveData.value = it }
                }
                is Result.Failure -> {
                    displayLiveData.value = Display.EmptyState.Error(
                        R.drawable.error_material, R.string.popup_error, null, R.string.popup_retry)
                    // Only the first of the returned errors is reported.
                    errorLiveData.value = result.bmError.first()
                }
                else -> Unit
            }
        }
    }

    fun deleteAccount() {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.tickets_material, null)
        uiScope.launch {
            when (val result = deleteAccountUseCase(null)) {
                is Result.Success -> deleteSuccessLiveData.value = true
                is Result.Failure -> {
                    // On failure the loading state goes back to content so the screen stays
                    // usable. On success displayLiveData stays loading, and deleteSuccessLiveData
                    // alone tells the screen.
                    displayLiveData.value = Display.EmptyState.ShowContent
                    errorLiveData.value = result.bmError.first()
                }
                else -> Unit
            }
        }
    }
}
