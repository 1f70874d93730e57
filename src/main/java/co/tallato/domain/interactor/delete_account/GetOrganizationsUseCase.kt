/*
 * Fetches the organisation list through the delete-account repository and returns its Response
 * unchanged for invoke to map to a Result.
 */
package co.tallato.domain.interactor.delete_account

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.ErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.delete_account.OrganizationListResponse
import co.tallato.domain.repository.DeleteAccountRepository

class GetOrganizationsUseCase(
    private val repository: DeleteAccountRepository,
    handler: ErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues?, OrganizationListResponse>(handler) {

    /**
     * Request values are ignored; the repository call takes no arguments.
     */
    override suspend fun execute(requestValues: UseCase.EmptyRequestValues?): Response<OrganizationListResponse> =
        repository.getOrganizationList()
}
