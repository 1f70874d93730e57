/*
 * Holds one server error and parcels it as an int followed by a string, the order in which
 * createFromParcel reads them back.
 */
package co.tallato.domain.model.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One error of a response envelope ("error": [{"error_code": .., "message": ..}]). Built as
 * BMError(error_code = .., message = ..) and read as [code].
 */
data class BMError(
    @SerializedName("error_code")
    val error_code: Int = 0,
    @SerializedName("message")
    val message: String = ""
) : Parcelable {

    /**
     * Always the error_code value; it is typed nullable but is never null here.
     */
    val code: Int?
        get() = error_code

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(error_code)
        dest.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BMError> = object : Parcelable.Creator<BMError> {
            // A null message read from the parcel becomes an empty string, so message stays
            // non-null.
            override fun createFromParcel(parcel: Parcel): BMError = BMError(parcel.readInt(), parcel.readString() ?: "")
            override fun newArray(size: Int): Array<BMError?> = arrayOfNulls(size)
        }
    }
}
