package co.tallato.data.data_store.remote

/**
 * Marker of the stores that call the servers.
 */
interface RemoteEntityStore
