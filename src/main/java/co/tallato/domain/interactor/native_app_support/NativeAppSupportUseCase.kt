/*
 * Forwards the params of a NativeAppSupportRequestValues to the repository's
 * sendAppSupportEmailAsync as a UseCaseV2, returning its BMResponse unchanged.
 */
package co.tallato.domain.interactor.native_app_support

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.NativeAppSupportRepository

class NativeAppSupportUseCase(
    private val repository: NativeAppSupportRepository,
    handler: ErrorHandler
) : UseCaseV2<NativeAppSupportRequestValues?, BMResponse>(handler) {

    override suspend fun execute(requestValues: NativeAppSupportRequestValues?): Response<BMResponse> {
        // A null request throws NullPointerException before the repository is called.
        return repository.sendAppSupportEmailAsync(requestValues!!.params)
    }
}
