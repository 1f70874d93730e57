package co.tallato.base

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.tallato.domain.model.common.BMError

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope

/**
 * Base of the coroutine view models: the application and the IO and UI scopes they launch in.
 */
abstract class BaseViewModel : ViewModel() {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var ioScope: CoroutineScope

    @Inject
    lateinit var uiScope: CoroutineScope

    /** The errors of the calls the view model makes, for the screen to show. */
    val errorLiveData = MutableLiveData<BMError>()
}
