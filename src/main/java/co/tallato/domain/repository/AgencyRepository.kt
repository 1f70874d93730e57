/*
 * Declares a suspending call that returns the agency list wrapped in a Response.
 */
package co.tallato.domain.repository

import co.tallato.domain.interactor.agency.AgencyListResponse
import co.tallato.domain.model.common.Response

interface AgencyRepository : Repository {
	suspend fun getAgencyList(): Response<AgencyListResponse>
}
