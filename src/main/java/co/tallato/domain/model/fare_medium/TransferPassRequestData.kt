package co.tallato.domain.model.fare_medium

import com.google.gson.annotations.SerializedName

/** Moves passes from one fare medium to another. */
data class TransferPassRequestData(
        @SerializedName("to_fare_medium_id") val toFareMediumId: String,
        @SerializedName("pass_uuids") val passUuids: List<String>
)
