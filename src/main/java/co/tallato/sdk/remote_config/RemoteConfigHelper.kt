package co.tallato.sdk.remote_config

import co.tallato.sdk.remote_config.db.RemoteConfigDatabase

import timber.log.Timber

/**
 * Remote config values by key. They are read from the database and the service off the main
 * thread ([refresh]) and then answered from memory.
 */
class RemoteConfigHelper(private val remoteConfigDatabase: RemoteConfigDatabase) {

    @Volatile
    private var values: Map<String, String?> = emptyMap()

    /** @return the remote value of a config key, or null when there is none */
    fun getValue(key: String): String? = values[key]

    /** Loads the stored values, then fetches the current ones and stores them in their place. */
    suspend fun refresh(remoteConfigService: RemoteConfigService) {
        val dao = remoteConfigDatabase.remoteConfigDao()
        values = dao.getAll().associate { it.key to it.value }
        try {
            val fetched = remoteConfigService.getRemoteConfigAsync().await()
            remoteConfigDatabase.runInTransaction {
                dao.deleteAll()
                dao.insertAll(fetched)
            }
            values = fetched.associate { it.key to it.value }
        } catch (e: Exception) {
            Timber.e(e, "Remote config not fetched")
        }
    }
}
