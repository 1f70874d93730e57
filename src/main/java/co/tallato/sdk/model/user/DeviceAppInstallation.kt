package co.tallato.sdk.model.user

import com.google.gson.annotations.SerializedName

/**
 * The server's record of this app installation.
 */
class DeviceAppInstallation(@SerializedName("uuid") val uuid: String?)
