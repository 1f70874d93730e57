/*
 * Packs the arguments of a fare-medium auto-load save or update into one PostAutoload body.
 * SaveFareMediumAutoloadUseCase and UpdateFareMediumAutoloadUseCase send that body as it stands.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.autoload.PostAutoload
import co.tallato.sdk.post_body.Payment

class FareMediaAutoloadRequestValues(
    paymentList: List<Payment>?,
    fareMediaId: String?,
    traceNumber: String?,
    lat: Double,
    lon: Double,
    saveToDevice: Int,
    value: Int,
    thresholdValue: Int,
    autoloadValueId: Int?
) : UseCase.RequestValues {

    val postAutoload = PostAutoload()

    /**
     * The body is filled once, at construction. fulfillDigitalPasses and process are always set to
     * true, whatever the caller passes.
     */
    init {
        postAutoload.payments = paymentList
        postAutoload.faremediaId = fareMediaId
        postAutoload.traceNumber = traceNumber
        postAutoload.lat = lat
        postAutoload.lon = lon
        postAutoload.fulfillDigitalPasses = true
        postAutoload.process = true
        // saveToDevice becomes true only when the argument is 0. For example, 0 gives true, and 1
        // or any other value gives false.
        postAutoload.saveToDevice = saveToDevice == 0
        postAutoload.autoloadThresholdValue = thresholdValue
        postAutoload.autoloadValue = value
        postAutoload.autoloadValueId = autoloadValueId
    }
}
