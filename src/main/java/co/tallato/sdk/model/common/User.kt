package co.tallato.sdk.model.common

import co.tallato.domain.model.userphoto.UserPhoto
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the accounts server describes it (GET /users/self) and as the SDK caches
 * it in UserInfoDatabaseManager.
 */
data class User(
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("full_name") val fullName: String?,
    @SerializedName("last_login_time") val lastLoginTime: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("total_logins") val totalLogins: Int,
    @SerializedName("timezone") val timezone: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("class_type") val classType: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("time_created") val timeCreated: String?,
    @SerializedName("time_modified") val timeModified: String?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("addresses") val addresses: List<Address>?,
    @SerializedName("email_verified") val emailVerified: Boolean,
    @SerializedName("elerts_token") val elertsToken: String?,
    @SerializedName("mfa_enrollment_status") val mfaEnrollmentStatus: Int,
    @SerializedName("company_name") val companyName: String?,
    @SerializedName("user_photo") val userPhoto: UserPhoto?
)
