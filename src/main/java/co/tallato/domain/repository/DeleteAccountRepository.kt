/*
 * Fetches the organization list and deletes the account, each as a suspending call that returns a
 * Response.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.Response
import co.tallato.domain.model.delete_account.OrganizationListResponse

interface DeleteAccountRepository : Repository {

	suspend fun getOrganizationList(): Response<OrganizationListResponse>

	suspend fun deleteAccount(): Response<Any?>
}
