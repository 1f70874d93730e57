/*
 * Declares the fare media management calls: categories, paged transactions, institution lists,
 * U-Pass eligibility, linking existing cards, creating virtual cards, autoload for each fare
 * medium, and initial fare capping. Every call suspends and returns a non-null Response whose body
 * holds the result. Autoload is read and deleted by fare medium id, while saving and updating both
 * send a PostAutoload body.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.autoload.FareMediumAutoload
import co.tallato.domain.model.autoload.PostAutoload
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.TransactionsResponse
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import co.tallato.domain.model.manage.AddSmartCard
import co.tallato.domain.model.manage.FareCategoryResponse
import co.tallato.domain.model.manage.InstitutionListData
import co.tallato.domain.model.manage.LinkExistingCard
import co.tallato.domain.model.manage.UPassEligibilityRequestData
import co.tallato.domain.model.manage.UPassEligibilityResponseData
import co.tallato.domain.model.manage.VirtualCard

interface ManageRepository : Repository {

	suspend fun getFareMediaCategoriesAsync(): Response<FareCategoryResponse>

	/**
	 * pageIndex is nullable here, while getInstitutionList requires an Int.
	 */
	suspend fun getTransactionsAsync(fareMediaId: String,
									 pageIndex: Int?): Response<TransactionsResponse>

	suspend fun getInstitutionList(pageIndex: Int): Response<InstitutionListData>

	/**
	 * The institution goes separately from the request body. The Response is never null; its
	 * body may be.
	 */
	suspend fun checkUPassEligibility(
		institutionId: String,
		uPassEligibilityRequestData: UPassEligibilityRequestData
	): Response<UPassEligibilityResponseData>

	/**
	 * Returns the linked card as AddSmartCard.
	 */
	suspend fun linkExistingCardsAsync(linkExistingCard: LinkExistingCard): Response<AddSmartCard>

	suspend fun createVirtualCardAsync(virtualCard: VirtualCard): Response<Data>

	/**
	 * Reads the autoload set for one fare medium; deleteAutoload takes the same id.
	 */
	suspend fun getAutoload(fareMediumId: String): Response<FareMediumAutoload>

	/**
	 * saveAutoload and updateAutoload take the same PostAutoload type and both return the
	 * resulting Autoload.
	 */
	suspend fun saveAutoload(postAutoload: PostAutoload): Response<Autoload>

	suspend fun updateAutoload(postAutoload: PostAutoload): Response<Autoload>

	/**
	 * Fetches the initial fare capping data for one fare medium.
	 */
	suspend fun getInitFareCappings(fareMediumId: String): Response<InitFareCappingData>

	suspend fun deleteAutoload(fareMediumId: String): Response<DeleteAutoload>

}
