package co.tallato.ticket_storage

import android.content.SharedPreferences

import co.tallato.sdk.model.ticket_storage.TicketStorageTargetType

import javax.inject.Inject

/**
 * The user's choice of where new passes are stored: on this device or in the cloud.
 */
class TicketStorageHelper @Inject constructor(private val sharedPreferences: SharedPreferences) {

    var ticketStorageLocation: Int
        get() = sharedPreferences.getInt(KEY, TicketStorageTargetType.TYPE_DEVICE)
        set(value) = sharedPreferences.edit().putInt(KEY, value).apply()

    fun isSaveToDevice() = ticketStorageLocation == TicketStorageTargetType.TYPE_DEVICE

    companion object {
        private const val KEY = "default_ticket_storage_location"
    }
}
