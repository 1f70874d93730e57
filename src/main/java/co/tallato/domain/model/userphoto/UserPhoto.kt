/*
 * Holds one user photo record, read from JSON by Gson through the serialized names, and passed
 * between Android components as a Parcelable. Equality and hashing look only at uuid, so two
 * instances with the same uuid are equal even when their data, status or reviewer differ.
 * writeToParcel and CREATOR must use the same field order: four strings, an int flag for the
 * reviewer, the reviewer's own fields when the flag is 1, then timeReviewed.
 */
package co.tallato.domain.model.userphoto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data representation of the User Photo
 */
data class UserPhoto(
        @SerializedName("uuid")
        @Expose
        var uuid: String? = null,

        @SerializedName("data")
        @Expose
        var data: String? = null,

        @SerializedName("time_created")
        @Expose
        var timeCreated: String? = null,

        @SerializedName("status")
        @Expose
        var status: String? = null,

        @SerializedName("reviewer")
        @Expose
        var reviewer: Reviewer? = null,

        @SerializedName("time_reviewed")
        @Expose
        var timeReviewed: String? = null

) : Parcelable {

    /**
     * The exact class must match, so a subclass instance is never equal; two photos with null
     * uuids count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || UserPhoto::class.java != other.javaClass) return false

        val userPhoto = other as UserPhoto
        // The negation turns "uuids differ" into the result: null and null gives true, "a" and "a"
        // gives true, "a" and null gives false.
        return !if (uuid != null) uuid != userPhoto.uuid else userPhoto.uuid != null
    }

    /**
     * Matches equals, so a null uuid hashes to 0 and equal uuids hash alike.
     */
    override fun hashCode(): Int {
        return if (uuid != null) uuid!!.hashCode() else 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(data)
        dest.writeString(timeCreated)
        dest.writeString(status)
        // Presence flag for the optional reviewer
        if (reviewer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The reviewer's fields go inline right after the flag, and createFromParcel reads
            // them back at that same spot.
            reviewer!!.writeToParcel(dest, flags)
        }
        dest.writeString(timeReviewed)
    }

    override fun toString(): String {
        return "UserPhoto(uuid=$uuid, data=$data, timeCreated=$timeCreated, status=$status, reviewer=$reviewer, timeReviewed=$timeReviewed)"
    }

    companion object {

        /**
         * These values are compared against the status string.
         */
        const val PENDING = "PENDING"

        const val ACCEPTED = "ACCEPTED"

        const val REJECTED = "REJECTED"

        const val MISSING = "MISSING"

        @JvmField
        val CREATOR: Parcelable.Creator<UserPhoto> = object : Parcelable.Creator<UserPhoto> {
            override fun createFromParcel(parcel: Parcel): UserPhoto {
                // Reads follow the writeToParcel order; moving one read shifts every later field.
                return UserPhoto(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else Reviewer.CREATOR.createFromParcel(parcel),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<UserPhoto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
