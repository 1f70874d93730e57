package co.tallato.data.delete_account.local

import co.tallato.data.data_store.local.LocalEntityStore

/**
 * The delete-account repository's local side: nothing is kept on the device.
 */
interface DeleteAccountLocalEntityStore : LocalEntityStore
