/*
 * Immutable input for a UPass eligibility check: institution id, fare medium id and registration
 * code.
 */
package co.tallato.domain.interactor.manage

data class UPassVerificationUseCaseValue(
        val institutionId: String,
        val fareMediumId: String,
        val registrationCode: String
)
