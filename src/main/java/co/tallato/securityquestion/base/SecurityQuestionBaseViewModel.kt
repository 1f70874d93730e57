/*
 * Holds the LiveData that SecurityQuestionBaseFragment observes for loading state, the question
 * adapter, final answers and the success response. Subclasses implement get() to load the
 * questions and submit() to send the answers, and report their results by setting values on these
 * LiveData.
 */
package co.tallato.securityquestion.base

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.SecurityQuestionAdapter

/**
 * The fields stay private. Subclasses publish results through the read-only properties, such as
 * loadingStateLiveData, that the fragment observes.
 */
abstract class SecurityQuestionBaseViewModel : BaseViewModel() {

    /**
     * Each public getter returns the same mutable instance, so a subclass sets
     * loadingStateLiveData.value = true, and the fragment's observer sees it.
     */
    private var loadingState = MutableLiveData<Boolean>()
    private var finalQuestionAnswers = MutableLiveData<ArrayList<SecurityQuestionInfo>>()
    private var questionsAdapter = MutableLiveData<SecurityQuestionAdapter>()
    private var successResponse = MutableLiveData<SecurityQuestionsResponse>()


    abstract fun get()

    abstract fun submit()

    val finalQuestionAnswerLiveData: MutableLiveData<ArrayList<SecurityQuestionInfo>>
        get() = finalQuestionAnswers

    val loadingStateLiveData: MutableLiveData<Boolean>
        get() = loadingState

    val securityQuestionsAdapterLiveData: MutableLiveData<SecurityQuestionAdapter>
        get() = questionsAdapter

    val successLiveData: MutableLiveData<SecurityQuestionsResponse>
        get() = successResponse


}
