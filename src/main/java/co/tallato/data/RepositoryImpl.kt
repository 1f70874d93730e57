package co.tallato.data

import co.tallato.data.net.manager.NetworkManager

/**
 * Base of the repositories: the network state and the remote and local stores they read from.
 */
abstract class RepositoryImpl<R, L>(
    @JvmField protected val networkManager: NetworkManager,
    @JvmField protected val remoteStore: R,
    @JvmField protected val localStore: L
)
