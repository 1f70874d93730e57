package co.tallato.sdk.remote_config

import co.tallato.sdk.remote_config.db.RemoteConfigValue

import kotlinx.coroutines.Deferred

import retrofit2.http.GET

/**
 * The platform's remote config endpoint.
 */
interface RemoteConfigService {

    @GET("remote_config")
    fun getRemoteConfigAsync(): Deferred<List<RemoteConfigValue>>
}
