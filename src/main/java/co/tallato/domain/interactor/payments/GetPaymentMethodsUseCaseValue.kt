/*
 * Carries an optional device id as a payment-methods request value.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase

data class GetPaymentMethodsUseCaseValue(val deviceId: String?) : UseCase.RequestValues
