/*
 * A question with an id and an answer, used both as Gson JSON and as a Parcelable written field by
 * field. writeToParcel and createFromParcel must keep the same order: int id, then question, then
 * answer.
 */
package co.tallato.sdk.model.securityquestions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A security question and, once the user has typed one, its answer.
 */
data class SecurityQuestionInfo(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("question")
    val question: String = "",
    @SerializedName("answer")
    var answer: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(question)
        dest.writeString(answer)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SecurityQuestionInfo> = object : Parcelable.Creator<SecurityQuestionInfo> {
            // readString can return null, so each string falls back to an empty string, matching
            // the constructor defaults.
            override fun createFromParcel(parcel: Parcel) =
                SecurityQuestionInfo(parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "")

            override fun newArray(size: Int): Array<SecurityQuestionInfo?> = arrayOfNulls(size)
        }
    }
}
