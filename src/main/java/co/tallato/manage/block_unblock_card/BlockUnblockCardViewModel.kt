/*
 * Abstract view model for confirming and running one operation on a single fare medium. Subclasses
 * supply performOperation, a suspend call returning a Result, and updateCardUiConfiguration, which
 * runs each time fareMedium is assigned. confirm launches the operation on uiScope and maps its
 * result to operationDoneLiveData or to the first error on errorLiveData.
 */
package co.tallato.manage.block_unblock_card

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.fare_medium.UpdateFareMediumStateUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.remove_physical_card.CardStateUiConfiguration
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * A confirm-then-act screen on one fare medium; subclasses say what the action is and how the
 * screen reads.
 */
abstract class BlockUnblockCardViewModel : BaseViewModel() {

    @Inject
    lateinit var updateStateUseCase: UpdateFareMediumStateUseCase

    val cardUiConfigurationLiveData = MutableLiveData<CardStateUiConfiguration>()

    /** True once the operation succeeded. */
    val operationDoneLiveData = MutableLiveData<Boolean>()

    var fareMedium: FareMedium? = null
        set(value) {
            field = value
            // Runs on every assignment, null included, so the screen's configuration follows the
            // card.
            updateCardUiConfiguration()
        }

    /** The card's nickname and printed number, one per line. */
    val cardDetailFormattedText: CharSequence
        get() = listOfNotNull(fareMedium?.nickname, fareMedium?.printedCardNumber).joinToString("\n")

    abstract suspend fun performOperation(uuid: String): Result<*>

    abstract fun updateCardUiConfiguration()

    fun getString(resId: Int): String = application.getString(resId)

    fun confirm() {
        // Without a card no operation starts, and the call returns with no feedback.
        val uuid = fareMedium?.uuid ?: return
        uiScope.launch {
            // Result kinds other than success and failure are ignored.
            when (val result = performOperation(uuid)) {
                is Result.Success<*> -> operationDoneLiveData.value = true
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> {}
            }
        }
    }
}
