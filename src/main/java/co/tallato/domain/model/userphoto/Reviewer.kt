/*
 * Parcels a photo reviewer as two strings, uuid and then name.
 */
package co.tallato.domain.model.userphoto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Who reviewed a user photo.
 */
data class Reviewer(
    @SerializedName("uuid") var uuid: String? = null,
    @SerializedName("name") var name: String? = null
) : Parcelable {

    /**
     * Writes uuid before name; createFromParcel reads them in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reviewer> = object : Parcelable.Creator<Reviewer> {
            // Both strings may come back null, which matches the nullable properties; swapping the
            // reads would swap the values.
            override fun createFromParcel(parcel: Parcel): Reviewer = Reviewer(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<Reviewer?> = arrayOfNulls(size)
        }
    }
}
