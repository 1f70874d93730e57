/*
 * Implements the manage remote store by forwarding every call to the coroutine-based Overture API,
 * one method per endpoint. The coroutineOvertureApi it calls comes from the OvertureRestApiStore
 * base class, which receives the application, the REST API and the coroutine API at construction;
 * nothing here touches the first two. No method inspects or transforms the result, so whatever
 * Response the API yields, success or error, reaches ManageRepositoryImpl unchanged.
 */
package co.tallato.data.manage.remote

import android.app.Application

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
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

class ManageRemoteEntityStoreImpl(application: Application, overtureRestApi: OvertureRestApi, coroutineOvertureApi: CoroutineOvertureApi) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), ManageRemoteEntityStore {
    /**
     * The institution id is passed separately from the eligibility request data, and both reach
     * the API unchanged.
     */
    override suspend fun checkUPassEligibility(institutionId: String, uPassEligibilityRequestData: UPassEligibilityRequestData): Response<UPassEligibilityResponseData> {
        return coroutineOvertureApi.checkUPassEligibility(institutionId, uPassEligibilityRequestData)
    }

    override suspend fun createVirtualCardAsync(virtualCard: VirtualCard): Response<Data> {
        return coroutineOvertureApi.createVirtualCardAsync(virtualCard)
    }

    /**
     * Each autoload call keys on a fare medium id or carries a PostAutoload, and none checks its
     * argument before the request is made.
     */
    override suspend fun deleteAutoLoad(fareMediumId: String): Response<DeleteAutoload> {
        return coroutineOvertureApi.deleteAutoLoad(fareMediumId)
    }

    override suspend fun getAutoLoad(fareMediumId: String): Response<FareMediumAutoload> {
        return coroutineOvertureApi.getAutoLoad(fareMediumId)
    }

    override suspend fun getFareMediaCategoriesAsync(): Response<FareCategoryResponse> {
        return coroutineOvertureApi.getFareMediaCategoriesAsync()
    }

    override suspend fun getInitFareCappings(fareMediumId: String): Response<InitFareCappingData> {
        return coroutineOvertureApi.getInitFareCappings(fareMediumId)
    }

    /**
     * The caller drives paging: the index is forwarded as given, and no page is fetched ahead or
     * merged here.
     */
    override suspend fun getInstitutionList(pageIndex: Int): Response<InstitutionListData> {
        return coroutineOvertureApi.getInstitutionList(pageIndex)
    }

    /**
     * A null pageIndex goes through to the API as null, and the endpoint call decides what that
     * means.
     */
    override suspend fun getTransactionsAsync(fareMediaId: String, pageIndex: Int?): Response<TransactionsResponse> {
        return coroutineOvertureApi.getTransactionsAsync(fareMediaId, pageIndex)
    }

    override suspend fun linkExistingCardsAsync(linkExistingCard: LinkExistingCard): Response<AddSmartCard> {
        return coroutineOvertureApi.linkExistingCardsAsync(linkExistingCard)
    }

    /**
     * Save and update send the same PostAutoload type; the only difference is which API method is
     * chosen.
     */
    override suspend fun saveAutoLoad(postAutoload: PostAutoload): Response<Autoload> {
        return coroutineOvertureApi.saveAutoLoad(postAutoload)
    }

    override suspend fun updateAutoLoad(postAutoload: PostAutoload): Response<Autoload> {
        return coroutineOvertureApi.updateAutoLoad(postAutoload)
    }
}
