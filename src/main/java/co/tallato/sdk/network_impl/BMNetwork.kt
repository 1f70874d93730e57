package co.tallato.sdk.network_impl

import android.content.Context

import co.tallato.data.net.RestClients
import co.tallato.sdk.GetRecentActivePasses

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 * The SDK's pass calls to the platform server.
 */
class BMNetwork @Inject constructor() {

    /** The user's active passes, delivered on the main thread; a failure delivers nothing. */
    fun getRecentActivePasses(context: Context, callback: GetRecentActivePasses.GetRecentActivePassesCallback) {
        RestClients.overtureRestApi().getPasses(mapOf("status" to "ACTIVE"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> callback.setRecentActivePasses(response.data?.passes ?: emptyList()) }, Timber::e)
    }
}
