package co.tallato.data.authentication.local

import co.tallato.data.data_store.local.LocalEntityStore

/**
 * The authentication repository's local side: the session itself is kept by TallatoSDK.
 */
interface AuthenticationLocalEntityStore : LocalEntityStore
