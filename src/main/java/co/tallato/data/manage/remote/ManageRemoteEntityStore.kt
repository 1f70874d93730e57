/*
 * Declares the suspend server calls for managing fare media: uPass eligibility, virtual and linked
 * cards, autoload settings, categories, fare cappings, institutions and transaction pages. Each
 * returns the server's Response envelope.
 */
package co.tallato.data.manage.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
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

interface ManageRemoteEntityStore : RemoteEntityStore {
    suspend fun checkUPassEligibility(institutionId: String, uPassEligibilityRequestData: UPassEligibilityRequestData): Response<UPassEligibilityResponseData>
    /**
     * Despite the Async suffix, this and the other Async-named methods here are suspend functions,
     * not Deferred.
     */
    suspend fun createVirtualCardAsync(virtualCard: VirtualCard): Response<Data>
    suspend fun deleteAutoLoad(fareMediumId: String): Response<DeleteAutoload>
    suspend fun getAutoLoad(fareMediumId: String): Response<FareMediumAutoload>
    suspend fun getFareMediaCategoriesAsync(): Response<FareCategoryResponse>
    suspend fun getInitFareCappings(fareMediumId: String): Response<InitFareCappingData>
    /**
     * pageIndex is a non-null Int here, so every call names a page.
     */
    suspend fun getInstitutionList(pageIndex: Int): Response<InstitutionListData>
    /**
     * A nullable pageIndex: Retrofit leaves out a null query value, so the request then carries no
     * page parameter.
     */
    suspend fun getTransactionsAsync(fareMediaId: String, pageIndex: Int?): Response<TransactionsResponse>
    suspend fun linkExistingCardsAsync(linkExistingCard: LinkExistingCard): Response<AddSmartCard>
    suspend fun saveAutoLoad(postAutoload: PostAutoload): Response<Autoload>
    suspend fun updateAutoLoad(postAutoload: PostAutoload): Response<Autoload>
}
