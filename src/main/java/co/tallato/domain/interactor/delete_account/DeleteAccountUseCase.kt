/*
 * Calls the repository's account deletion and returns its Response unchanged; invoke in UseCaseV2
 * then maps it to a Result.
 */
package co.tallato.domain.interactor.delete_account

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.DeleteAccountRepository

/**
 * Deletes the signed-in account and its data in every organisation.
 */
class DeleteAccountUseCase(
    private val repository: DeleteAccountRepository,
    handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues?, Any?>(handler) {

    /**
     * Request values are ignored; the call takes no arguments.
     */
    override suspend fun execute(requestValues: UseCase.EmptyRequestValues?): Response<Any?> =
        repository.deleteAccount()
}
