package co.tallato.sdk.schedules

import com.google.gson.annotations.SerializedName

/**
 * One column of the schedules table, from the organisation config; name is its header title.
 */
data class ScheduleItem(
    @SerializedName("name")
    val name: String? = null
)
