/*
 * Publishes whether the active network is connected, reading it at once when observed and then
 * following default-network changes through a callback registered only while observed.
 */
package co.tallato.widgets.util

import android.net.ConnectivityManager
import android.net.Network

import androidx.lifecycle.LiveData

/**
 * Whether the device is online, updated while observed.
 */
class ConnectivityLiveData(private val connectivityManager: ConnectivityManager) : LiveData<Boolean>() {

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postValue(true)
        }

        override fun onLost(network: Network) {
            // Losing one network is not proof of being offline, so the active network is read
            // again rather than posting false.
            postValue(isConnected())
        }
    }

    @Suppress("DEPRECATION")
    private fun isConnected() = connectivityManager.activeNetworkInfo?.isConnected == true

    override fun onActive() {
        value = isConnected()
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
