package co.tallato.data.schedules.remote

import co.tallato.data.data_store.remote.RemoteEntityStore

/**
 * The feed itself is fetched by GtfsUpdater_new, so the repository asks nothing of the network.
 */
interface GTFSRemoteEntityStore : RemoteEntityStore
