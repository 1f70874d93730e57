package co.tallato.domain.interactor.fare_medium

import com.google.gson.annotations.SerializedName

/** Moves stored value (cents) between two fare media of the user, from one fund of the source. */
data class TransferBalanceRequestData(
        @SerializedName("from_fare_medium_id") val fromFareMediumId: String,
        @SerializedName("to_fare_medium_id") val toFareMediumId: String,
        @SerializedName("amount") val amount: Int,
        @SerializedName("commuter_benefit") val isCommuterBenefit: Boolean = false
)
