/*
 * Checks UPass eligibility by reshaping a UPassVerificationUseCaseValue into a repository call,
 * handing the BmErrorHandler to UseCaseV2 and returning the repository's Response unchanged.
 */
package co.tallato.domain.interactor.manage

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.manage.UPassEligibilityRequestData
import co.tallato.domain.model.manage.UPassEligibilityResponseData
import co.tallato.domain.repository.ManageRepository

class VerifyUPassEligibilityUseCase(
    private val manageRepository: ManageRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UPassVerificationUseCaseValue, UPassEligibilityResponseData>(bmErrorHandler) {

    override suspend fun execute(requestValues: UPassVerificationUseCaseValue): Response<UPassEligibilityResponseData> {
        // The institution id is passed on its own, while only fareMediumId and registrationCode go
        // into UPassEligibilityRequestData, in that order.
        return manageRepository.checkUPassEligibility(
            requestValues.institutionId,
            UPassEligibilityRequestData(
                requestValues.fareMediumId,
                requestValues.registrationCode
            )
        )
    }
}
