/*
 * Gson reads the stores. Store and Loc are @Parcelize, so they can be put in a Bundle or Intent;
 * the list wrapper is not parcelable.
 */
package co.tallato.domain.model.incomm

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** Stores where a pending order can be paid in cash. */
class IncommStoreListResponse(@SerializedName("stores") val stores: List<Store>?)

/**
 * distance and the coordinates read as 0.0 when their keys are absent.
 */
@Parcelize
class Store(
    @SerializedName("name") val name: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("distance") val distance: Double,
    @SerializedName("location") val location: Loc?
) : Parcelable

@Parcelize
class Loc(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
) : Parcelable
