package co.tallato.domain.model.notification

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * A message the organisation sent to the user, shown in the notifications inbox.
 */
@Parcelize
data class Notification(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("sender_uuid") val senderUuid: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("read") var read: Boolean
) : Parcelable
