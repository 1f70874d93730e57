package co.tallato.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.tallato.domain.interactor.authentication.GetUser
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuGroup
import co.tallato.securityquestion.UserSecurityQuestionChecker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The settings screen: the organisation's settings menu for the signed-in or signed-out user, the
 * check of the signed-in session, and whether the user must still choose security questions.
 */
class SettingsViewModel(
    private val confHelper: ConfHelper,
    private val getUser: GetUser,
    private val userSecurityQuestionChecker: UserSecurityQuestionChecker
) : ViewModel() {

    private val settingList = MutableLiveData<List<MenuGroup>>()
    val settingListLiveData: LiveData<List<MenuGroup>> get() = settingList

    private val error = MutableLiveData<BMError?>()
    val errorLiveData: LiveData<BMError?> get() = error

    private val enforceSecurityQuestions = MutableLiveData<Unit>()
    val enforceSecurityQuestionsLiveData: LiveData<Unit> get() = enforceSecurityQuestions

    private var userCheck: Job? = null

    fun loadMenuGroups() {
        val menu = confHelper.settingsMenu
        val groups = if (TallatoSDK.isLoggedIn()) menu.signedInMenuGroups else menu.signedOutMenuGroups
        settingList.value = groups ?: menu.menuGroups ?: emptyList()
    }

    /** Reads the signed-in user again; a refused session arrives as an error. */
    fun checkUserInfo() {
        userCheck = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { getUser(null) }
            if (result is Result.Failure) {
                error.value = result.bmError.firstOrNull()
            }
        }
    }

    fun checkIfSecurityQuestionsAreAnswered() {
        userSecurityQuestionChecker.checkIfEmpty { enforceSecurityQuestions.value = Unit }
    }

    fun cleanUp() {
        userCheck?.cancel()
    }
}
