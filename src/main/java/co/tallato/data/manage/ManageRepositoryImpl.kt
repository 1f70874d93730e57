/*
 * Serves the manage repository contract purely by delegation: each override calls the remote store
 * method of the same purpose with its arguments unchanged and returns that store's Response as is,
 * with no caching, mapping or fallback. The network manager and local store are handed to
 * RepositoryImpl, but nothing in this class reads them, so every result here comes from the remote
 * side.
 */
package co.tallato.data.manage

import co.tallato.data.RepositoryImpl
import co.tallato.data.manage.local.ManageLocalEntityStore
import co.tallato.data.manage.remote.ManageRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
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
import co.tallato.domain.repository.ManageRepository

/**
 * The remoteStore used below is the ManageRemoteEntityStore passed in here, which the
 * RepositoryImpl base class holds.
 */
class ManageRepositoryImpl(networkManager: NetworkManager, remoteStore: ManageRemoteEntityStore, localStore: ManageLocalEntityStore) : RepositoryImpl<ManageRemoteEntityStore, ManageLocalEntityStore>(networkManager, remoteStore, localStore), ManageRepository {
    override suspend fun checkUPassEligibility(institutionId: String, uPassEligibilityRequestData: UPassEligibilityRequestData): Response<UPassEligibilityResponseData> {
        return remoteStore.checkUPassEligibility(institutionId, uPassEligibilityRequestData)
    }

    override suspend fun createVirtualCardAsync(virtualCard: VirtualCard): Response<Data> {
        return remoteStore.createVirtualCardAsync(virtualCard)
    }

    /**
     * The repository spells the autoload methods deleteAutoload, getAutoload, saveAutoload and
     * updateAutoload, while the store spells them with a capital L, so a rename must touch both
     * spellings.
     */
    override suspend fun deleteAutoload(fareMediumId: String): Response<DeleteAutoload> {
        return remoteStore.deleteAutoLoad(fareMediumId)
    }

    override suspend fun getAutoload(fareMediumId: String): Response<FareMediumAutoload> {
        return remoteStore.getAutoLoad(fareMediumId)
    }

    override suspend fun getFareMediaCategoriesAsync(): Response<FareCategoryResponse> {
        return remoteStore.getFareMediaCategoriesAsync()
    }

    override suspend fun getInitFareCappings(fareMediumId: String): Response<InitFareCappingData> {
        return remoteStore.getInitFareCappings(fareMediumId)
    }

    override suspend fun getInstitutionList(pageIndex: Int): Response<InstitutionListData> {
        return remoteStore.getInstitutionList(pageIndex)
    }

    /**
     * pageIndex may be null and is passed to the store unchanged, unlike getInstitutionList, whose
     * page index is a non-null Int.
     */
    override suspend fun getTransactionsAsync(fareMediaId: String, pageIndex: Int?): Response<TransactionsResponse> {
        return remoteStore!!.getTransactionsAsync(fareMediaId, pageIndex)
    }

    override suspend fun linkExistingCardsAsync(linkExistingCard: LinkExistingCard): Response<AddSmartCard> {
        return remoteStore.linkExistingCardsAsync(linkExistingCard)
    }

    /**
     * Saving and updating take the same PostAutoload and return the same Autoload type; the only
     * difference is which store method is called.
     */
    override suspend fun saveAutoload(postAutoload: PostAutoload): Response<Autoload> {
        return remoteStore.saveAutoLoad(postAutoload)
    }

    override suspend fun updateAutoload(postAutoload: PostAutoload): Response<Autoload> {
        return remoteStore.updateAutoLoad(postAutoload)
    }
}
