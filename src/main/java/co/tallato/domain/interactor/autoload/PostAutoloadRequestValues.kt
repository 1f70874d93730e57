/*
 * Turns the autoload form's inputs into a PostAutoload built once when the values are created, for
 * the save and update use cases to send.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.autoload.PostAutoload
import co.tallato.sdk.post_body.Payment

/**
 * A fare-card autoload as the form gives it: amounts in cents, storage location 0 = on this device.
 */
class PostAutoloadRequestValues(
    paymentList: List<Payment>?,
    mediaKey: String?,
    val profileUUID: String?,
    thresholdAmount: Double,
    autoloadAmount: Double,
    storageLocationIndex: Int,
    thresholdId: Int,
    amountId: Int
) : UseCase.RequestValues {
    val postAutoload = PostAutoload().apply {
        payments = paymentList
        faremediaId = mediaKey
        // Only index 0 sets saveToDevice; any other index clears it.
        saveToDevice = storageLocationIndex == 0
        fulfillDigitalPasses = true
        process = true
        // toInt truncates, so 1500.9 becomes 1500.
        autoloadThresholdValue = thresholdAmount.toInt()
        autoloadValue = autoloadAmount.toInt()
        autoloadValueId = amountId
    }
}
