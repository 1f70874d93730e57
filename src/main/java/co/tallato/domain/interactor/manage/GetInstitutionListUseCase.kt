/*
 * Loads one page of the institution list, taking a bare page index as its input type and handing
 * the BmErrorHandler to UseCaseV2.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.manage.InstitutionListData
import co.tallato.domain.repository.ManageRepository

class GetInstitutionListUseCase(
    private val manageRepository: ManageRepository,
    errorHandler: BmErrorHandler
) : UseCaseV2<Int, InstitutionListData>(errorHandler) {

    /**
     * The page index goes to the repository as given, with no range check at this layer.
     */
    override suspend fun execute(pageIndex: Int): Response<InstitutionListData> {
        return manageRepository.getInstitutionList(pageIndex)
    }
}
