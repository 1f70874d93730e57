/*
 * Gson builds Data through its no-argument constructor and fills only the keys present in the
 * JSON, so each area's fields keep their defaults (null, 0, false or an empty list) when a
 * response omits them. fareMedium has no default, so reading it when the key was absent throws. A
 * JSON null still overwrites a non-primitive field, orders included.
 */
package co.tallato.domain.model.common

import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.domain.model.store.filter.FilterResult
import co.tallato.sdk.model.common.Order
import co.tallato.sdk.model.payment_methods.Issuer
import co.tallato.sdk.Pass
import co.tallato.sdk.model.ticket_storage.TicketStorageData

import com.google.gson.annotations.SerializedName

/**
 * The payload of a [BMResponse]. Each area adds the fields its calls read, in its own block.
 */
class Data {

    // ---- payments ----
    @SerializedName("payment_methods") var paymentMethods: PaymentMethods? = null
    @SerializedName("client_token") var clientToken: String? = null
    @SerializedName("uuid") var uuid: String? = null
    /**
     * These use the same keys as WalletCalendarAutoload and are 0 when the response carries no
     * autoload.
     */
    @SerializedName("autoload_threshold_value") var thresholdAmount: Int = 0
    @SerializedName("autoload_value") var amount: Int = 0
    @SerializedName("card_uuid") var cardUuid: String? = null
    @SerializedName("success") var success: Boolean = false
    /**
     * The amounts the server offers for the autoload value and threshold.
     */
    @SerializedName("autoload_values") var autoloadValues: List<Int>? = null
    @SerializedName("autoload_threshold_values") var autoloadThresholdValues: List<Int>? = null
    @SerializedName("fare_media") var fareMedia: List<FareMedium>? = null

    // ---- faremedia ----
    /** The card a create-virtual-card call made. */
    @SerializedName("fare_medium") lateinit var fareMedium: FareMedium

    // ---- tickets ----

    @SerializedName("passes")
    var passes: List<Pass>? = null

    /**
     * Shared by the pass lists and the order history; 0 when absent.
     */
    @SerializedName("total_count")
    var totalCount: Int = 0

    @SerializedName("pagination")
    var pagination: Pagination? = null

    @SerializedName("device_passes")
    var devicePasses: List<TicketStorageData>? = null

    @SerializedName("cloud_passes")
    var cloudPasses: List<TicketStorageData>? = null

    // ---- store ----
    // (total_count and pagination above are also the order history's)
    @SerializedName("orders") var orders: List<Order> = emptyList()
    @SerializedName("order") var order: Order? = null
    @SerializedName("issuers") var issuers: List<Issuer>? = null
    @SerializedName("filter_results") var filterResults: List<FilterResult>? = null

    /**
     * The paging cursor of a list response: next is null and page is 0 when their keys are
     * missing.
     */
    class Pagination {
        @SerializedName("next")
        var next: String? = null

        @SerializedName("page")
        var page: Int = 0
    }
}
