package co.tallato.domain.model.incomm

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** The barcode a customer shows at a store to pay a pending order in cash. */
@Parcelize
class IncommBarcodeDetail(
    @SerializedName("barcode") val barcode: String?,
    @SerializedName("barcode_type") val barcodeType: String?
) : Parcelable
