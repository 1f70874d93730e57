/*
 * Loads the questions and the user's choices, and saves new answers; both calls suspend and return
 * the same response shape.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.Response
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo

interface SecurityQuestionRepository : Repository {
    suspend fun getSecurityQuestions(): Response<SecurityQuestionsResponse>

    suspend fun saveSecurityQuestions(answers: List<SecurityQuestionInfo>): Response<SecurityQuestionsResponse>
}
