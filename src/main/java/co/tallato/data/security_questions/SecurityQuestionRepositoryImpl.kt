package co.tallato.data.security_questions

import co.tallato.data.net.CoroutineAccountApi
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.domain.repository.SecurityQuestionRepository
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo

class SecurityQuestionRepositoryImpl(private val api: CoroutineAccountApi) : SecurityQuestionRepository {

    override suspend fun getSecurityQuestions(): Response<SecurityQuestionsResponse> = api.getSecurityQuestions()

    override suspend fun saveSecurityQuestions(answers: List<SecurityQuestionInfo>): Response<SecurityQuestionsResponse> =
        api.saveSecurityQuestions(mapOf("questions" to answers.map { mapOf("id" to it.id, "answer" to it.answer) }))
}
