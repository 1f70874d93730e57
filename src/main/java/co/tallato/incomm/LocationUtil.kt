/*
 * Holds at most one live location subscription in process-wide state: starting replaces any
 * earlier listener, and stopping unregisters it and clears both fields. Starting prefers GPS over
 * network, opens the system location settings when neither is on, and hands the last known fix to
 * the listener at once before the periodic updates.
 */
package co.tallato.incomm

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.provider.Settings
import androidx.fragment.app.Fragment

/** Device position updates for the store search, from the platform's location service. */
object LocationUtil {

    private var locationManager: LocationManager? = null
    private var listener: LocationListener? = null

    /**
     * Sends positions to [locationListener]; with location turned off, opens the location settings
     * instead, answering under [requestCode].
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(fragment: Fragment, requestCode: Int, locationListener: LocationListener) {
        val manager = fragment.requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
        if (provider == null) {
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
            return
        }
        // Removing the previous listener first keeps a second start from leaving an older listener
        // registered with the manager.
        stopLocationUpdates()
        locationManager = manager
        listener = locationListener
        manager.getLastKnownLocation(provider)?.let { locationListener.onLocationChanged(it) }
        // Updates come at most every 10 seconds and only after the device has moved at least 50
        // metres.
        manager.requestLocationUpdates(provider, 10_000L, 50f, locationListener)
    }

    fun openSettings(fragment: Fragment) {
        fragment.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", fragment.requireContext().packageName, null))
        )
    }

    fun stopLocationUpdates() {
        listener?.let { locationManager?.removeUpdates(it) }
        listener = null
        locationManager = null
    }
}
