package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCase

/**
 * The voucher form's values by field key.
 */
class SubmitVoucherCodeRequestValues(val params: Map<String, String>) : UseCase.RequestValues
