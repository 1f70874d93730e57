package co.tallato.manage.remove_card.virtual

import androidx.lifecycle.MutableLiveData
import co.tallato.R
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import kotlinx.coroutines.launch
import rx.SingleSubscriber

/**
 * A virtual card is removed only once it is empty: while it holds passes the button leads to the
 * pass transfer, while it holds a balance to the balance transfer, and then to the removal itself.
 */
class RemoveVirtualFareMediumViewModel(
        private val getFareMediumContents: GetFareMediumContents,
        private val removeFareMediumUseCase: RemoveFareMediumUseCase
) : BaseViewModel() {

    enum class DisplayState { LOADING, CONTENT, REMOVE_CARD }

    enum class NavigationState { TRANSFER_BALANCE, TRANSFER_PASS, SUCCESS, CANCEL }

    /** The text above the button and the button's label, bound by the layout. */
    data class UiConfiguration(val message: String, val buttonText: String)

    var fareMedium: FareMedium? = null

    val displayState = MutableLiveData<DisplayState>()
    val navigationState = MutableLiveData<NavigationState>()
    val cardUiConfigurationLiveData = MutableLiveData<UiConfiguration>()

    /** The step the button takes next. */
    private var nextStep: NavigationState? = null

    /** Whether the card's contents have been loaded, so that an empty card can be told apart. */
    private var contentsLoaded = false

    /** Loads the card's passes and balance and works out the next step. */
    fun getPasses() {
        val uuid = fareMedium?.uuid ?: return
        displayState.value = DisplayState.LOADING
        getFareMediumContents.singleExecute(FareMediumRequestValues(uuid), object : SingleSubscriber<FareMediumContents>() {
            override fun onSuccess(contents: FareMediumContents) {
                contentsLoaded = true
                val balance = contents.storedValue?.toIntOrNull() ?: 0
                nextStep = when {
                    contents.fares.isNotEmpty() -> NavigationState.TRANSFER_PASS
                    balance > 0 -> NavigationState.TRANSFER_BALANCE
                    else -> null
                }
                when (nextStep) {
                    NavigationState.TRANSFER_PASS -> show(R.string.transfer_pass_title)
                    NavigationState.TRANSFER_BALANCE -> show(R.string.transfer_balance_title)
                    else -> {
                        show(R.string.fare_medium_remove_card)
                        displayState.value = DisplayState.REMOVE_CARD
                        return
                    }
                }
                displayState.value = DisplayState.CONTENT
            }

            override fun onError(error: Throwable) {
                contentsLoaded = false
                displayState.value = DisplayState.CONTENT
                errorLiveData.value = co.tallato.domain.model.common.BMError(error_code = 102, message = error.message ?: "")
            }
        })
    }

    private fun show(buttonText: Int) {
        val message = if (nextStep == null) R.string.fare_medium_remove_card_message else R.string.fare_medium_remove_virtual_card_transfer_first
        cardUiConfigurationLiveData.value = UiConfiguration(application.getString(message), application.getString(buttonText))
    }

    /** The button: the pending transfer, or the removal once nothing is left on the card. */
    fun onButtonClick() {
        val step = nextStep
        if (step != null) {
            navigationState.value = step
            return
        }
        if (!contentsLoaded) {
            getPasses()
            return
        }
        val uuid = fareMedium?.uuid ?: return
        displayState.value = DisplayState.LOADING
        uiScope.launch {
            when (val result = removeFareMediumUseCase(RemoveFareMediumUseCase.RemoveFareMediumRequestValue(uuid))) {
                is Result.Success -> navigationState.value = NavigationState.SUCCESS
                is Result.Failure -> {
                    displayState.value = DisplayState.REMOVE_CARD
                    errorLiveData.value = result.bmError.first()
                }
                else -> {}
            }
        }
    }

    /** A transfer came back done: look at the card again. */
    fun completeAction(state: NavigationState) {
        if (state == NavigationState.TRANSFER_PASS || state == NavigationState.TRANSFER_BALANCE) getPasses()
    }
}
