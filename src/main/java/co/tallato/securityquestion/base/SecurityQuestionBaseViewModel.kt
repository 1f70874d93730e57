package co.tallato.securityquestion.base

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.SecurityQuestionAdapter

/**
 * The fields stay private. Subclasses publish results through the getters, which the fragment
 * reads as properties such as loadingStateLiveData.
 */
abstract class SecurityQuestionBaseViewModel : BaseViewModel() {

    private var loadingState = MutableLiveData<Boolean>()
    private var finalQuestionAnswers = MutableLiveData<ArrayList<SecurityQuestionInfo>>()
    private var questionsAdapter = MutableLiveData<SecurityQuestionAdapter>()
    private var successResponse = MutableLiveData<SecurityQuestionsResponse>()


    /**
     * This can run more than once, because the fragment calls it again after connectivity returns.
     */
    abstract fun get()

    abstract fun submit()

    fun getFinalQuestionAnswerLiveData(): MutableLiveData<ArrayList<SecurityQuestionInfo>> {
        return finalQuestionAnswers
    }

    fun getLoadingStateLiveData(): MutableLiveData<Boolean> {
        return loadingState
    }

    fun getSecurityQuestionsAdapterLiveData(): MutableLiveData<SecurityQuestionAdapter> {
        return questionsAdapter
    }

    fun getSuccessLiveData(): MutableLiveData<SecurityQuestionsResponse> {
        return successResponse
    }


}
