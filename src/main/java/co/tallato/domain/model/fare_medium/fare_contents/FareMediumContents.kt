package co.tallato.domain.model.fare_medium.fare_contents

import android.os.Parcelable
import co.tallato.domain.model.fare_medium.fares.Fare
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The passes (fares) and stored value held by one fare medium.
 */
@Parcelize
data class FareMediumContents(
        @SerializedName("stored_value") var storedValue: String?,
        @SerializedName("fares") var fares: List<Fare>,
        @SerializedName("transfer_time") var transferTime: String?,
        @SerializedName("active_fare") var activeFare: Fare? = null,
        var fromLocal: Boolean = false
) : Parcelable
