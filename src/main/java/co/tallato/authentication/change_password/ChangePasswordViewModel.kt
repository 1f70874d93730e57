/*
 * Thin view model for the change-password screen: the forms come straight from configuration, and
 * the request goes to the use case, whose LiveData the fragment observes.
 */
package co.tallato.authentication.change_password

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import co.tallato.domain.interactor.authentication.ChangePasswordRequestValues
import co.tallato.domain.interactor.authentication.ChangePasswordUseCase
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper

class ChangePasswordViewModel (private val confHelper: ConfHelper,
                               private val changePasswordUseCase: ChangePasswordUseCase
) : ViewModel(){

    fun changePassword(changePasswordRequestValues: ChangePasswordRequestValues): LiveData<Result<Boolean>> {
        return changePasswordUseCase.getLiveData(changePasswordRequestValues)
    }

    fun getForms(): List<Formly> = confHelper.getChangePasswordForms()

    fun getFormattedLoginCredential(email: String?, password: String?): String {
        return "$email-$password"
    }
}
