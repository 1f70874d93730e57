/*
 * Loads and uploads the account photo through the GetUserPhoto and SetUserPhoto use cases, running
 * each call as a coroutine on uiScope and publishing results to LiveData that the UI observes. A
 * successful load posts the response's photo to setUserPhotoLiveData, and that photo may be null.
 * A failed load posts a placeholder marked "MISSING" instead of an error. A successful upload
 * posts to uploadUserPhoto, while a failed upload posts its first error to the inherited
 * errorLiveData.
 */
package co.tallato.userphoto

import androidx.lifecycle.MutableLiveData

import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.userphoto.GetUserPhoto
import co.tallato.domain.interactor.userphoto.PhotoRequestValues
import co.tallato.domain.interactor.userphoto.SetUserPhoto
import co.tallato.domain.interactor.userphoto.UserPhotoResponse
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.userphoto.UserPhoto

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

class AccountPhotoViewModel @Inject constructor(private val getUserPhoto: GetUserPhoto, private val setUserPhoto: SetUserPhoto) : BaseViewModel() {

    init {
        // Also runs the app component's member injection on this instance, on top of the use cases
        // already passed to the constructor.
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Lazy, so the LiveData is created on first access by either an observer or loadUserPhoto.
     */
    val setUserPhotoLiveData by lazy { MutableLiveData<UserPhoto>() }

    val uploadUserPhoto by lazy { MutableLiveData<UserPhoto>() }

    /**
     * Returns the launched Job, so a caller can cancel the load.
     */
    fun loadUserPhoto() = uiScope.launch {
        val result = getUserPhoto(UseCase.EmptyRequestValues())
        // The cast of result.data is to a nullable UserPhotoResponse, so missing data posts null
        // rather than throwing.
        when (result) {
            is Result.Success<*> -> setUserPhotoLiveData.value = (result.data as UserPhotoResponse?)?.userPhoto
            // A failed load shows the photo as missing
            is Result.Failure -> setUserPhotoLiveData.value = UserPhoto(null, null, null, "MISSING")
            else -> Timber.d("UnImplemented else block: AccountPhotoViewModel loadUserPhoto")
        }
    }

    fun uploadUserPhoto(filePath: String) = uiScope.launch {
        val result = setUserPhoto(PhotoRequestValues(filePath))
        when (result) {
            is Result.Success<*> -> uploadUserPhoto.value = (result.data as UserPhotoResponse?)?.userPhoto
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> Timber.d("UnImplemented else block: AccountPhotoViewModel uploadUserPhoto")
        }

    }

}
