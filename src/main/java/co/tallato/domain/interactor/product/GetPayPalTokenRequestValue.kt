/*
 * Empty marker request value, since the token request needs no input.
 */
package co.tallato.domain.interactor.product

import co.tallato.domain.interactor.UseCase

class GetPayPalTokenRequestValue : UseCase.RequestValues
