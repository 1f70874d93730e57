package co.tallato.domain.model.fare_capping

import com.google.gson.annotations.SerializedName

/** Progress of the account towards one fare cap. */
data class FareCapping(
        @SerializedName("organization_name") val organizationName: String,
        @SerializedName("type") val type: String?,
        @SerializedName("current_quantity") val currentQuantity: Int,
        @SerializedName("target_quantity") val targetQuantity: Int,
        @SerializedName("description") val description: String?,
        @SerializedName("cycle_start_time") val cycleStartTime: String?,
        @SerializedName("cycle_end_time") val cycleEndTime: String?,
        @SerializedName("more_info") val moreInfo: List<String>
)

/** What one fare-cap card binds. */
data class FareCappingBindingData(
        val type: CharSequence,
        val currentQuantity: Int,
        val targetQuantity: Int,
        val progressCount: CharSequence,
        val description: String?,
        val startDate: String,
        val endDate: String,
        val moreInfo: String
)
