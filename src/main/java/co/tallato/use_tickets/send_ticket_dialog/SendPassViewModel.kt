/*
 * Exposes sending a pass to an email address by wrapping both values in a SendPassUseCaseValue and
 * returning the use case's LiveData of Result.
 */
package co.tallato.use_tickets.send_ticket_dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import co.tallato.domain.interactor.product.send_pass.SendPassUseCase
import co.tallato.domain.interactor.product.send_pass.SendPassUseCaseValue
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result

class SendPassViewModel(private val sendPassUseCase: SendPassUseCase) : ViewModel() {

    fun sendPass(passUuid: String, receiverEmail: String): LiveData<Result<Data>> = sendPassUseCase.getLiveData(SendPassUseCaseValue(passUuid, receiverEmail))
}
