/*
 * Request value that copies a card number, nickname and security code into a new LinkExistingCard
 * when it is constructed.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.manage.LinkExistingCard

class LinkExistingCardUseCaseValue(cardNumber: String?, cardNickName: String?, securityCode: String?) : UseCase.RequestValues {
    /**
     * Each instance builds its own LinkExistingCard, and null arguments are stored as they are.
     */
    val linkExistingCard: LinkExistingCard = LinkExistingCard()

    init {
        linkExistingCard.cardNumber = cardNumber
        linkExistingCard.cardNickname = cardNickName
        linkExistingCard.securityCode = securityCode
    }
}
