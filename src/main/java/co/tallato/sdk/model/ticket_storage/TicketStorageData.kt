package co.tallato.sdk.model.ticket_storage

import co.tallato.sdk.Pass

import com.google.gson.annotations.SerializedName

/**
 * A pass in the ticket-storage lists: [target] is the store it can move to, and
 * [iconCustomMessage], when set, is why it cannot move.
 */
data class TicketStorageData(
    @SerializedName("icon_custom_message") val iconCustomMessage: String?,
    @SerializedName("pass") val pass: Pass?,
    @SerializedName("target") val target: Int
)
