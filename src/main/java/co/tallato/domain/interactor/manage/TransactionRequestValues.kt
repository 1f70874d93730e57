/*
 * Request values pairing a fare media id with a page index for a transactions query.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCase

class TransactionRequestValues(
        val fareMediaId: String,
        val pageIndex: Int
) : UseCase.RequestValues
