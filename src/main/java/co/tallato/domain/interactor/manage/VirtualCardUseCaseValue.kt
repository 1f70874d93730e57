/*
 * Request value that stores an id and nickname in a new VirtualCard, ready for
 * CreateVirtualCardUseCase.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.manage.VirtualCard

class VirtualCardUseCaseValue(id: String?, nickname: String?) : UseCase.RequestValues {
    val virtualCard = VirtualCard()

    /**
     * Null arguments are copied as they are, with no check here.
     */
    init {
        virtualCard.faremediaId = id
        virtualCard.faremediaNickname = nickname
    }
}
