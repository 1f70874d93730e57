package co.tallato.domain.model.security_questions

import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import com.google.gson.annotations.SerializedName

/**
 * The questions to choose from, the ones the user has already chosen, and how many to answer.
 */
data class SecurityQuestionsResponse(
    @SerializedName("questions")
    val questions: List<SecurityQuestionInfo> = emptyList(),
    @SerializedName("user_questions")
    val userQuestions: List<SecurityQuestionInfo> = emptyList(),
    @SerializedName("question_limit")
    val questionLimit: Int = 0
)
