/*
 * Gson finds no no-argument constructor here and builds FareMedium without running one, so the
 * Kotlin defaults never apply to parsed cards. A missing key leaves 0 or null, and
 * transferableBalance is then 0 rather than storedValue. The defaults matter only when Kotlin code
 * calls the constructor, where transferableBalance copies storedValue. @Parcelize writes every
 * property to the parcel. barcodePayloadV2 and theme are @RawValue, so they are written as plain
 * values and must be types a Parcel can hold at runtime. fareMediumContents has no @SerializedName
 * and is read under its own field name.
 */
package co.tallato.domain.model.fare_medium

import android.os.Parcelable
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.model.manage.FareCategory
import co.tallato.sdk.Theme
import co.tallato.sdk.model.common.BarcodeValidationV2
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * A fare medium (virtual or physical card) of the signed-in user, as listed by the server and
 * cached by FareMediumLocalEntityStoreImpl. Its type is TYPE_VIRTUAL for a card made on the phone,
 * TYPE_PHYSICAL for a linked one.
 */
@Parcelize
data class FareMedium(
        @SerializedName("uuid") var uuid: String,
        @SerializedName("name") var name: String?,
        @SerializedName("nickname") var nickname: String?,
        @SerializedName("category") var category: String?,
        @SerializedName("type") var type: Int,
        @SerializedName("fare_medium_id") var fareMediumId: String,
        @SerializedName("barcode_payload") var barcodePayload: String?,
        @SerializedName("barcode_payload_v2") var barcodePayloadV2: @RawValue BarcodeValidationV2?,
        @SerializedName("is_active") var activeFareMedium: Boolean,
        @SerializedName("download_time") var downloadTime: Long,
        @SerializedName("theme") var theme: @RawValue Theme?,
        @SerializedName("stored_value") var storedValue: Int,
        @SerializedName("transfer_time") var transferTime: String?,
        @SerializedName("fare_category") var fareCategory: FareCategory?,
        @SerializedName("printed_card_number") var printedCardNumber: String?,
        @SerializedName("state") var state: Int,
        @SerializedName("institution_account_id") var institutionAccountId: String?,
        @SerializedName("image_path") var imagePath: String?,
        @SerializedName("pre_tax_balance") var preTaxBalance: Int = 0,
        @SerializedName("post_tax_balance") var postTaxBalance: Int = 0,
        @SerializedName("transferable_balance") var transferableBalance: Int = storedValue,
        @SerializedName("remaining_transfer_count") var remainingTransferCount: Int? = null,
        @SerializedName("display_message") var displayMessage: String? = null,
        var fareMediumContents: FareMediumContents? = null
) : Parcelable {
    // The values of type: 1 for a virtual card and 2 for a physical one, so type == TYPE_PHYSICAL
    // marks a linked card.
    companion object {
        const val TYPE_VIRTUAL = 1
        const val TYPE_PHYSICAL = 2
    }
}
