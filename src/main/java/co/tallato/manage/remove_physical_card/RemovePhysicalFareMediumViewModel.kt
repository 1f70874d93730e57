/*
 * Overrides two hooks of BlockUnblockCardViewModel to turn the shared card flow into card removal.
 * performOperation sends a remove request through the injected use case. updateCardUiConfiguration
 * publishes the title, icon and the texts shown before and after removal.
 */
package co.tallato.manage.remove_physical_card

import android.text.SpannableStringBuilder

import co.tallato.R
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase
import co.tallato.domain.model.common.Result
import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel

import javax.inject.Inject

class RemovePhysicalFareMediumViewModel @Inject constructor(
    val removeFareMediumUseCase: RemoveFareMediumUseCase
) : BlockUnblockCardViewModel() {


    override suspend fun performOperation(uuid: String): Result<*> {
        // Wraps the uuid in the use case's request value and returns its Result unchanged, so
        // success and failure handling stay with the caller.
        return removeFareMediumUseCase.invoke(RemoveFareMediumUseCase.RemoveFareMediumRequestValue(uuid))
    }

    override fun updateCardUiConfiguration() {
        with(cardUiConfigurationLiveData) {
            // The pending text reads: remove message, a space, the confirm prompt ending its line,
            // a blank line, then the card detail on its own line.
            val pendingMessage = SpannableStringBuilder().apply {
                append(getString(R.string.fare_medium_remove_card_message)).append(" ")
                appendln(getString(R.string.fare_medium_remove_card_confirm)).appendln()
                appendln(cardDetailFormattedText)
            }
            // The success text puts the card detail first, then a blank line, then the success
            // message.
            val successMsg = SpannableStringBuilder().apply {
                appendln(cardDetailFormattedText).appendln()
                append(getString(R.string.fare_medium_remove_card_success))
            }
            val title = getString(R.string.fare_medium_remove_card)
            // LiveData value must be assigned on the main thread.
            value = CardStateUiConfiguration(
                buttonVisibility = 2,
                statusIndicatorIcon = R.drawable.ic_alert,
                pendingText = pendingMessage,
                successMessage = successMsg,
                title = title
            )
        }
    }

}
