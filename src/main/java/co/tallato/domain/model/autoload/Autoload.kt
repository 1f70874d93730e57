package co.tallato.domain.model.autoload

import com.google.gson.annotations.SerializedName

/** An autoload: top up [amount] cents when the balance falls below [thresholdAmount] cents. */
class Autoload(
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("autoload_threshold_value") val thresholdAmount: Int,
    @SerializedName("autoload_value") val amount: Int
) {
    @SerializedName("payments")
    var payments: List<co.tallato.sdk.post_body.Payment>? = null
}
