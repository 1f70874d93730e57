package co.tallato.domain.model.manage

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A rider category a fare medium can be created in (adult, student, ...).
 */
@Parcelize
data class FareCategory(
        @SerializedName("fare_media_id") var fareMediaId: String?,
        @SerializedName("fare_category_name") var fareCategoryName: String?,
        @SerializedName("is_default") var isDefault: Boolean?
) : Parcelable
