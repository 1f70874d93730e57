package co.tallato.domain.model.common

import co.tallato.sdk.Pass
import co.tallato.sdk.model.ticket_storage.TicketStorageData

import com.google.gson.annotations.SerializedName

/**
 * The payload of a [BMResponse]. Each area adds the fields its calls read, in its own block.
 */
class Data {

    // ---- tickets ----

    @SerializedName("passes")
    var passes: List<Pass>? = null

    @SerializedName("total_count")
    var totalCount: Int = 0

    @SerializedName("pagination")
    var pagination: Pagination? = null

    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("device_passes")
    var devicePasses: List<TicketStorageData>? = null

    @SerializedName("cloud_passes")
    var cloudPasses: List<TicketStorageData>? = null

    class Pagination {
        @SerializedName("next")
        var next: String? = null
    }
}
