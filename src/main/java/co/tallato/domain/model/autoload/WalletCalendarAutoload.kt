package co.tallato.domain.model.autoload

import com.google.gson.annotations.SerializedName

/** The autoload set on a wallet, with the card that pays it. */
class WalletCalendarAutoload(
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("autoload_threshold_value") val thresholdAmount: Int,
    @SerializedName("autoload_value") val amount: Int,
    @SerializedName("card_uuid") val cardUuid: String?
)
