package co.tallato.domain.model.payments

import com.google.gson.annotations.SerializedName

/** Body of a wallet autoload save or update, paid by one card. */
class CreateWalletAutoload(
    @SerializedName("wallet_uuid") val walletUuid: String,
    @SerializedName("autoload_threshold_value") val autoloadThresholdValue: Int,
    @SerializedName("autoload_value") val autoloadValue: Int,
    @SerializedName("payments") val payments: List<co.tallato.sdk.post_body.Payment>
)
